/*
 * Holds string constants grouped mostly in ID and NAME pairs, where each value is spelled exactly
 * like its own field name. Nothing in the class reads or registers them. A constant's field name
 * and its value therefore match throughout, but only the string value is what any consumer
 * receives. Changing a value changes the key everywhere it is used, while renaming the field alone
 * does not.
 */
package com.braretor.driver.global;

public class Chnl {
    public static final String CANCELED_ORDER_NTF_CHANNEL_ID="CANCELED_ORDER_NTF_CHANNEL_ID";
    public static final String CANCELED_ORDER_NTF_CHANNEL_NAME="CANCELED_ORDER_NTF_CHANNEL_NAME";

    public static final String DECLINED_REPAYMENT_NTF_CHANNEL_ID="DECLINED_REPAYMENT_NTF_CHANNEL_ID";
    public static final String DECLINED_REPAYMENT_NTF_CHANNEL_NAME="DECLINED_REPAYMENT_NTF_CHANNEL_NAME";

    public static final String CONFIRMED_REPAYMENT_NTF_CHANNEL_ID="CONFIRMED_REPAYMENT_NTF_CHANNEL_ID";
    public static final String CONFIRMED_REPAYMENT_NTF_CHANNEL_NAME="CONFIRMED_REPAYMENT_NTF_CHANNEL_NAME";

    public static final String RATING_NTF_CHANNEL_ID="RATING_NTF_CHANNEL_ID";
    public static final String RATING_NTF_CHANNEL_NAME="RATING_NTF_CHANNEL_NAME";

    public static final String BLOCK_NTF_CHANNEL_ID ="BLOCK_NTF_CHANNEL_ID";
    public static final String BLOCK_NTF_CHANNEL_NAME="BLOCK_NTF_CHANNEL_NAME";

    public static final String UNBLOCK_NTF_CHANNEL_ID ="UNBLOCK_NTF_CHANNEL_ID";
    public static final String UNBLOCK_NTF_CHANNEL_NAME="UNBLOCK_NTF_CHANNEL_NAME";

    public static final String NEW_MESSAGE_NTF_CHANNEL_ID="NEW_MESSAGE_NTF_CHANNEL_ID";
    public static final String NEW_MESSAGE_NTF_CHANNEL_NAME="NEW_MESSAGE_NTF_CHANNEL_NAME";

    public static final String NO_DRIVERS_NTF_CHANNEL_ID ="NO_DRIVERS_NTF_CHANNEL_ID";
    public static final String NO_DRIVERS_NTF_CHANNEL_NAME="NO_DRIVERS_NTF_CHANNEL_NAME";

    /**
     * Unlike the other pairs, this one has no NTF part in either the field names or the values.
     */
    public static final String STOP_MINUS_CHANNEL_ID="STOP_MINUS_CHANNEL_ID";
    public static final String STOP_MINUS_CHANNEL_NAME="STOP_MINUS_CHANNEL_NAME";


    public static final String EDIT_BALANCE_NTF_CHANNEL_ID="EDIT_BALANCE_NTF_CHANNEL_ID";
    public static final String EDIT_BALANCE_NTF_CHANNEL_NAME="EDIT_BALANCE_NTF_CHANNEL_NAME";

    public static final String DELETE_USER_NTF_CHANNEL_ID="DELETE_USER_NTF_CHANNEL_ID";
    public static final String DELETE_USER_NTF_CHANNEL_NAME="DELETE_USER_NTF_CHANNEL_NAME";

    public static final String NEW_WORK_AREA_NTF_CHANNEL_ID="NEW_WORK_AREA_NTF_CHANNEL_ID";
    public static final String NEW_WORK_AREA_NTF_CHANNEL_NAME="NEW_WORK_AREA_NTF_CHANNEL_NAME";

    ///////////new orders
    public static final String ADD_ORDER_NTF_CHANNEL_ID="ADD_ORDER_NTF_CHANNEL_ID";
    public static final String ADD_ORDER_NTF_CHANNEL_NAME="ADD_ORDER_NTF_CHANNEL_NAME";

    /**
     * ACCEPT and DECLINE have only a NAME constant, with no ID counterpart declared here.
     */
    public static final String ACCEPT_NTF_CHANNEL_NAME="ACCEPT_NTF_CHANNEL_NAME";
    public static final String DECLINE_NTF_CHANNEL_NAME="DECLINE_NTF_CHANNEL_NAME";


    /**
     * The 1 and 0 variants are two separate pairs with distinct values, so they never resolve to
     * the same key.
     */
    public static final String CONVERT_ORDER_1_NTF_CHANNEL_ID="CONVERT_ORDER_1_NTF_CHANNEL_ID";
    public static final String CONVERT_ORDER_1_NTF_CHANNEL_NAME="CONVERT_ORDER_1_NTF_CHANNEL_NAME";

    public static final String CONVERT_ORDER_0_NTF_CHANNEL_ID="CONVERT_ORDER_0_NTF_CHANNEL_ID";
    public static final String CONVERT_ORDER_0_NTF_CHANNEL_NAME="CONVERT_ORDER_0_NTF_CHANNEL_NAME";



    /////////////////////////////////////////////payment
    public static final String DECLINE_PAYMENT_NTF_CHANNEL_ID="DECLINE_PAYMENT_NTF_CHANNEL_ID";
    public static final String DECLINE_PAYMENT_NTF_CHANNEL_NAME="DECLINE_PAYMENT_NTF_CHANNEL_NAME";

    public static final String CONFIRM_PAYMENT_NTF_CHANNEL_ID="CONFIRM_PAYMENT_NTF_CHANNEL_ID";
    public static final String CONFIRM_PAYMENT_NTF_CHANNEL_NAME="CONFIRM_PAYMENT_NTF_CHANNEL_NAME";

    /**
     * The two subscription entries are the reverse case: an ID constant with no matching NAME.
     */
    public static final String ACCEPT_SUBS_NTF_CHANNEL_ID="ACCEPT_SUBS_NTF_CHANNEL_ID";
    public static final String DECLINE_SUBS_NTF_CHANNEL_ID="DECLINE_SUBS_NTF_CHANNEL_ID";
}
