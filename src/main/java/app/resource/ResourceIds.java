/*
 * Holds a fixed table of integer identifiers: named int constants, then named int arrays, all
 * static and final. There are no methods, no state that changes after class initialization and no
 * order of calls to respect. Callers read the fields directly, and nothing here checks or computes
 * a value. Many scalar constants share a number, so an int alone cannot say which name it came
 * from. Every non-empty array lists distinct values in strictly ascending order, and the same
 * value often sits at a different index in different arrays.
 */
package app.resource;

/**
 * Every member is static, so the class is used by name and never needs an instance. No constructor
 * is declared, so Java still supplies a public no-argument one, and an object made with it carries
 * no data. Being final, the class cannot be subclassed, so each field is reached only through this
 * class.
 */
public final class ResourceIds {
	/**
	 * Each static final int here is initialized with a literal, so Java treats it as a constant
	 * expression. It can serve as a switch case label or annotation value, and classes using it
	 * hold the number itself rather than a link to this field, so after a change those classes
	 * must be recompiled to see it. Names ending in 0 rise by one per letter from resIdm0 (0)
	 * through resIdz0 (13), then resIdA0 (14) through resIdX0 (37). resIdY0 is 39 and resIdZ0 is
	 * 40, and no 0-suffixed name holds 38.
	 */
	public static final int resIdA0 = 14;
	/**
	 * resIdA1 is 15, the same number as resIdB0, so code that receives the int cannot tell which
	 * name was meant. A single switch also cannot list both as case labels, because Java rejects
	 * duplicate case values. The 1-suffixed names step by one from resIdl1 (0) through resIdz1
	 * (14), then resIdA1 (15) through resIdI1 (23).
	 */
	public static final int resIdA1 = 15;
	/**
	 * Uppercase names ending in 3 go resIdJ3 (0), resIdA3 (1), resIdB3 (2), resIdC3 (3), resIdD3
	 * (4), then resIdE3 (6) through resIdH3 (9). Value order therefore does not follow letter
	 * order, and none of these holds 5. resIdK3 (1) through resIdS3 (9) cover 1 to 9 again, and
	 * resIdV3 (0) through resIdZ3 (4) restart at 0.
	 */
	public static final int resIdA3 = 1;
	/**
	 * Uppercase names ending in 4 are only resIdA4 (2), resIdB4 (3), resIdC4 (4) and resIdW4 (0).
	 * The lowercase ones mostly form short runs that restart at 0, such as resIdi4 (0) and resIdj4
	 * (1), or resIdp4 (0) to resIdr4 (2).
	 */
	public static final int resIdA4 = 2;
	/**
	 * resIdA6 (7) through resIdZ6 (32) rise by one per letter, starting one above resIdj6 (6), the
	 * top of the run resIdd6 (0) to resIdj6. resIdk6 is also 7, so resIdA6 and resIdk6 are the
	 * same number. Among 6-suffixed names, only resIdE6 holds 11 and only resIdG6 holds 13,
	 * because the lowercase run jumps resIdn6 (10), resIdo6 (12), resIdp6 (14).
	 */
	public static final int resIdA6 = 7;
	/**
	 * Names ending in 7 run resIda7 (33) through resIdz7 (58), one per letter, and resIdA7 (61)
	 * through resIdJ7 (70). No 7-suffixed name holds 59 or 60. resIdL7, resIdM7 and resIdN7 start
	 * again at 0, 1 and 2.
	 */
	public static final int resIdA7 = 61;
	public static final int resIdB0 = 15;
	public static final int resIdB1 = 16;
	public static final int resIdB3 = 2;
	public static final int resIdB4 = 3;
	/**
	 * Uppercase names ending in 5 form two runs, resIdB5 (2) to resIdF5 (6) and resIdJ5 (0) to
	 * resIdS5 (9), so resIdB5 and resIdL5 both hold 2.
	 */
	public static final int resIdB5 = 2;
	public static final int resIdB6 = 8;
	public static final int resIdB7 = 62;
	public static final int resIdC0 = 16;
	public static final int resIdC1 = 17;
	public static final int resIdC3 = 3;
	public static final int resIdC4 = 4;
	public static final int resIdC5 = 3;
	public static final int resIdC6 = 9;
	public static final int resIdC7 = 63;
	public static final int resIdD0 = 17;
	public static final int resIdD1 = 18;
	public static final int resIdD3 = 4;
	public static final int resIdD5 = 4;
	public static final int resIdD6 = 10;
	public static final int resIdD7 = 64;
	public static final int resIdE0 = 18;
	public static final int resIdE1 = 19;
	public static final int resIdE3 = 6;
	public static final int resIdE5 = 5;
	public static final int resIdE6 = 11;
	public static final int resIdE7 = 65;
	public static final int resIdF0 = 19;
	public static final int resIdF1 = 20;
	public static final int resIdF3 = 7;
	public static final int resIdF5 = 6;
	public static final int resIdF6 = 12;
	public static final int resIdF7 = 66;
	public static final int resIdG0 = 20;
	public static final int resIdG1 = 21;
	public static final int resIdG3 = 8;
	public static final int resIdG6 = 13;
	public static final int resIdG7 = 67;
	public static final int resIdH0 = 21;
	public static final int resIdH1 = 22;
	public static final int resIdH3 = 9;
	public static final int resIdH6 = 14;
	public static final int resIdH7 = 68;
	public static final int resIdI0 = 22;
	public static final int resIdI1 = 23;
	public static final int resIdI6 = 15;
	public static final int resIdI7 = 69;
	public static final int resIdJ0 = 23;
	/**
	 * Constants that share a letter share no value: resIdJ3 and resIdJ5 are 0, while resIdJ0 is
	 * 23, resIdJ6 is 16 and resIdJ7 is 70. Each name has to be read on its own.
	 */
	public static final int resIdJ3 = 0;
	public static final int resIdJ5 = 0;
	public static final int resIdJ6 = 16;
	public static final int resIdJ7 = 70;
	/**
	 * Names with no trailing digit form three runs, each starting at 0: resIdK (0) to resIdZ (15),
	 * resIdl (0) to resIdt (8), and resIdw (0) to resIdy (2). So one number can belong to three
	 * such names; 2, for example, is resIdM, resIdn and resIdy.
	 */
	public static final int resIdK = 0;
	public static final int resIdK0 = 24;
	/**
	 * resIdK1 and resIdL1 start at 0 apart from the resIdA1 run. Five names ending in 1 hold 0:
	 * resIdK1, resIdZ1, resIde1, resIdh1 and resIdl1.
	 */
	public static final int resIdK1 = 0;
	public static final int resIdK3 = 1;
	public static final int resIdK5 = 1;
	public static final int resIdK6 = 17;
	public static final int resIdL = 1;
	public static final int resIdL0 = 25;
	public static final int resIdL1 = 1;
	public static final int resIdL3 = 2;
	public static final int resIdL5 = 2;
	public static final int resIdL6 = 18;
	public static final int resIdL7 = 0;
	public static final int resIdM = 2;
	public static final int resIdM0 = 26;
	public static final int resIdM3 = 3;
	public static final int resIdM5 = 3;
	public static final int resIdM6 = 19;
	public static final int resIdM7 = 1;
	public static final int resIdN = 3;
	public static final int resIdN0 = 27;
	public static final int resIdN3 = 4;
	public static final int resIdN5 = 4;
	public static final int resIdN6 = 20;
	public static final int resIdN7 = 2;
	public static final int resIdO = 4;
	public static final int resIdO0 = 28;
	public static final int resIdO3 = 5;
	public static final int resIdO5 = 5;
	public static final int resIdO6 = 21;
	public static final int resIdP = 5;
	public static final int resIdP0 = 29;
	public static final int resIdP3 = 6;
	public static final int resIdP5 = 6;
	public static final int resIdP6 = 22;
	public static final int resIdQ = 6;
	public static final int resIdQ0 = 30;
	public static final int resIdQ3 = 7;
	public static final int resIdQ5 = 7;
	public static final int resIdQ6 = 23;
	public static final int resIdR = 7;
	public static final int resIdR0 = 31;
	public static final int resIdR3 = 8;
	public static final int resIdR5 = 8;
	public static final int resIdR6 = 24;
	public static final int resIdS = 8;
	public static final int resIdS0 = 32;
	public static final int resIdS3 = 9;
	public static final int resIdS5 = 9;
	public static final int resIdS6 = 25;
	public static final int resIdT = 9;
	public static final int resIdT0 = 33;
	/**
	 * Uppercase names ending in 2 step by one from resIdT2 (0) to resIdY2 (5), overlapping the
	 * lowercase values, so resIdT2, resIdc2, resIds2 and resIdx2 all hold 0.
	 */
	public static final int resIdT2 = 0;
	public static final int resIdT6 = 26;
	public static final int resIdU = 10;
	public static final int resIdU0 = 34;
	public static final int resIdU2 = 1;
	public static final int resIdU6 = 27;
	public static final int resIdV = 11;
	public static final int resIdV0 = 35;
	public static final int resIdV2 = 2;
	/**
	 * resIdV3 and resIdv3 are separate fields, because Java names are case-sensitive, yet both
	 * hold 0. Likewise resIdW3 and resIdw3 hold 1, resIdX3 and resIdx3 hold 2, and resIdY3 and
	 * resIdy3 hold 3. A slip in letter case still compiles and yields whichever number the other
	 * name holds.
	 */
	public static final int resIdV3 = 0;
	public static final int resIdV6 = 28;
	public static final int resIdW = 12;
	public static final int resIdW0 = 36;
	public static final int resIdW2 = 3;
	public static final int resIdW3 = 1;
	public static final int resIdW4 = 0;
	public static final int resIdW6 = 29;
	public static final int resIdX = 13;
	public static final int resIdX0 = 37;
	public static final int resIdX2 = 4;
	public static final int resIdX3 = 2;
	public static final int resIdX6 = 30;
	public static final int resIdY = 14;
	public static final int resIdY0 = 39;
	public static final int resIdY2 = 5;
	public static final int resIdY3 = 3;
	public static final int resIdY6 = 31;
	public static final int resIdZ = 15;
	/**
	 * resIdZ0 is 40 and resIda1 is 41. resIda1 is the only 1-suffixed name above resIdI1 (23).
	 */
	public static final int resIdZ0 = 40;
	public static final int resIdZ1 = 0;
	public static final int resIdZ3 = 4;
	public static final int resIdZ6 = 32;
	/**
	 * resIda0 (16) through resIdf0 (21) equal resIdC0 through resIdH0 one for one, and resIdg0
	 * (23) equals resIdJ0. No lowercase 0-suffixed name holds 22.
	 */
	public static final int resIda0 = 16;
	public static final int resIda1 = 41;
	public static final int resIda2 = 1;
	public static final int resIda3 = 0;
	public static final int resIda4 = 6;
	public static final int resIda7 = 33;
	public static final int resIdb0 = 17;
	public static final int resIdb3 = 1;
	public static final int resIdb4 = 7;
	public static final int resIdb7 = 34;
	public static final int resIdc0 = 18;
	/**
	 * resIdc2 (0) through resIdo2 (12) rise one per letter, then resIdp2 jumps to 15 and resIdq2
	 * to 16. No 2-suffixed name holds 13 or 14.
	 */
	public static final int resIdc2 = 0;
	public static final int resIdc3 = 2;
	public static final int resIdc4 = 8;
	public static final int resIdc5 = 0;
	public static final int resIdc7 = 35;
	public static final int resIdd0 = 19;
	public static final int resIdd2 = 1;
	public static final int resIdd3 = 3;
	public static final int resIdd4 = 9;
	public static final int resIdd6 = 0;
	public static final int resIdd7 = 36;
	public static final int resIde0 = 20;
	public static final int resIde1 = 0;
	public static final int resIde2 = 2;
	public static final int resIde3 = 4;
	public static final int resIde4 = 10;
	public static final int resIde6 = 1;
	public static final int resIde7 = 37;
	public static final int resIdf0 = 21;
	public static final int resIdf1 = 1;
	public static final int resIdf2 = 3;
	public static final int resIdf3 = 5;
	public static final int resIdf6 = 2;
	public static final int resIdf7 = 38;
	public static final int resIdg0 = 23;
	public static final int resIdg2 = 4;
	public static final int resIdg3 = 6;
	/**
	 * resIdg5 (0) through resIdp5 (9) step by one. A later run goes resIdr5 (0) to resIdx5 (6),
	 * then jumps to resIdy5 (9) and resIdz5 (10), so resIdp5 and resIdy5 both hold 9.
	 */
	public static final int resIdg5 = 0;
	public static final int resIdg6 = 3;
	public static final int resIdg7 = 39;
	public static final int resIdh1 = 0;
	public static final int resIdh2 = 5;
	public static final int resIdh3 = 7;
	public static final int resIdh5 = 1;
	public static final int resIdh6 = 4;
	public static final int resIdh7 = 40;
	public static final int resIdi1 = 1;
	public static final int resIdi2 = 6;
	public static final int resIdi3 = 8;
	public static final int resIdi4 = 0;
	public static final int resIdi5 = 2;
	public static final int resIdi6 = 5;
	public static final int resIdi7 = 41;
	public static final int resIdj1 = 2;
	public static final int resIdj2 = 7;
	public static final int resIdj3 = 9;
	public static final int resIdj4 = 1;
	public static final int resIdj5 = 3;
	public static final int resIdj6 = 6;
	public static final int resIdj7 = 42;
	public static final int resIdk2 = 8;
	public static final int resIdk3 = 10;
	public static final int resIdk5 = 4;
	public static final int resIdk6 = 7;
	public static final int resIdk7 = 43;
	/**
	 * resIdl (0) and resIdL (1) differ only in letter case, so picking the wrong one compiles and
	 * silently gives the other number.
	 */
	public static final int resIdl = 0;
	public static final int resIdl1 = 0;
	public static final int resIdl2 = 9;
	public static final int resIdl3 = 11;
	public static final int resIdl4 = 0;
	public static final int resIdl5 = 5;
	public static final int resIdl6 = 8;
	public static final int resIdl7 = 44;
	public static final int resIdm = 1;
	public static final int resIdm0 = 0;
	public static final int resIdm1 = 1;
	public static final int resIdm2 = 10;
	public static final int resIdm3 = 12;
	public static final int resIdm4 = 1;
	public static final int resIdm5 = 6;
	public static final int resIdm6 = 9;
	public static final int resIdm7 = 45;
	public static final int resIdn = 2;
	public static final int resIdn0 = 1;
	public static final int resIdn1 = 2;
	public static final int resIdn2 = 11;
	public static final int resIdn3 = 13;
	public static final int resIdn5 = 7;
	public static final int resIdn6 = 10;
	public static final int resIdn7 = 46;
	public static final int resIdo = 3;
	public static final int resIdo0 = 2;
	public static final int resIdo1 = 3;
	public static final int resIdo2 = 12;
	public static final int resIdo3 = 14;
	public static final int resIdo5 = 8;
	public static final int resIdo6 = 12;
	public static final int resIdo7 = 47;
	public static final int resIdp = 4;
	public static final int resIdp0 = 3;
	public static final int resIdp1 = 4;
	public static final int resIdp2 = 15;
	public static final int resIdp3 = 15;
	public static final int resIdp4 = 0;
	public static final int resIdp5 = 9;
	public static final int resIdp6 = 14;
	public static final int resIdp7 = 48;
	public static final int resIdq = 5;
	public static final int resIdq0 = 4;
	public static final int resIdq1 = 5;
	public static final int resIdq2 = 16;
	public static final int resIdq3 = 16;
	public static final int resIdq4 = 1;
	public static final int resIdq7 = 49;
	public static final int resIdr = 6;
	public static final int resIdr0 = 5;
	public static final int resIdr1 = 6;
	/**
	 * resIdr3 jumps from resIdq3 (16) to 19, so lowercase names ending in 3 cover 0 to 16 and 19
	 * to 21 but not 17 or 18. resIdp2 and resIdp3 both hold 15.
	 */
	public static final int resIdr3 = 19;
	public static final int resIdr4 = 2;
	public static final int resIdr5 = 0;
	/**
	 * resIdr6 and resIdt6 both hold 0. resIdt6 begins a run through resIdz6 (6), which equals
	 * resIdj6.
	 */
	public static final int resIdr6 = 0;
	public static final int resIdr7 = 50;
	public static final int resIds = 7;
	public static final int resIds0 = 6;
	public static final int resIds1 = 7;
	public static final int resIds2 = 0;
	public static final int resIds3 = 20;
	public static final int resIds5 = 1;
	public static final int resIds7 = 51;
	public static final int resIdt = 8;
	public static final int resIdt0 = 7;
	public static final int resIdt1 = 8;
	public static final int resIdt3 = 21;
	/**
	 * resIdt4 (0) to resIdv4 (2) and resIdy4 (0) to resIdz4 (1) are two more short runs, so 0 and
	 * 1 are each held by several names ending in 4.
	 */
	public static final int resIdt4 = 0;
	public static final int resIdt5 = 2;
	public static final int resIdt6 = 0;
	public static final int resIdt7 = 52;
	public static final int resIdu0 = 8;
	public static final int resIdu1 = 9;
	public static final int resIdu4 = 1;
	public static final int resIdu5 = 3;
	public static final int resIdu6 = 1;
	public static final int resIdu7 = 53;
	public static final int resIdv0 = 9;
	public static final int resIdv1 = 10;
	public static final int resIdv3 = 0;
	public static final int resIdv4 = 2;
	public static final int resIdv5 = 4;
	public static final int resIdv6 = 2;
	public static final int resIdv7 = 54;
	public static final int resIdw = 0;
	public static final int resIdw0 = 10;
	public static final int resIdw1 = 11;
	public static final int resIdw3 = 1;
	public static final int resIdw5 = 5;
	public static final int resIdw6 = 3;
	public static final int resIdw7 = 55;
	public static final int resIdx = 1;
	public static final int resIdx0 = 11;
	public static final int resIdx1 = 12;
	public static final int resIdx2 = 0;
	public static final int resIdx3 = 2;
	public static final int resIdx5 = 6;
	public static final int resIdx6 = 4;
	public static final int resIdx7 = 56;
	public static final int resIdy = 2;
	public static final int resIdy0 = 12;
	public static final int resIdy1 = 13;
	public static final int resIdy2 = 1;
	public static final int resIdy3 = 3;
	public static final int resIdy4 = 0;
	public static final int resIdy5 = 9;
	public static final int resIdy6 = 5;
	public static final int resIdy7 = 57;
	public static final int resIdz0 = 13;
	public static final int resIdz1 = 14;
	public static final int resIdz2 = 2;
	public static final int resIdz4 = 1;
	public static final int resIdz5 = 10;
	public static final int resIdz6 = 6;
	/**
	 * resIdz7 is the last scalar constant. The array fields that follow are not constant
	 * expressions: each is built once when the class is initialized and cannot be used as a case
	 * label.
	 */
	public static final int resIdz7 = 58;
	/**
	 * Every non-empty array here holds distinct values in strictly ascending order, so
	 * Arrays.binarySearch can locate an entry. For example, searching this array's 29 entries for
	 * 2130969007 returns 12, because that value is the thirteenth. An entry placed out of order
	 * would make such searches return wrong or negative results.
	 */
	public static final int[] attrIdsAUpper = new int[] {2130968654, 2130968661, 2130968662, 2130968902, 2130968903,
			2130968904, 2130968905, 2130968906, 2130968907, 2130968947, 2130968971, 2130968972, 2130969007, 2130969150,
			2130969158, 2130969164, 2130969165, 2130969169, 2130969188, 2130969220, 2130969352, 2130969536, 2130969584,
			2130969593, 2130969594, 2130969742, 2130969746, 2130969880, 2130969894};
	/**
	 * attrIdsBUpper holds one value, 16842931, which is also the first element of attrIdsT1,
	 * attrIdsN2 and attrIdsP4. A search of this array finds that value at index 0 and returns a
	 * negative number for any other.
	 */
	public static final int[] attrIdsBUpper = new int[] {16842931};
	public static final int[] attrIdsCUpper = new int[] {16843071};
	/**
	 * A zero-length array: a loop over it runs no times, Arrays.binarySearch on it returns -1 for
	 * any key, and reading index 0 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] attrIdsDUpper = new int[0];
	/**
	 * attrIdsEUpper shares indexes 0 and 1 with attrIdsAUpper (2130968654 and 2130968661), but at
	 * index 2 it holds 2130968824 where attrIdsAUpper holds 2130968662. A shared prefix does not
	 * make positions interchangeable beyond it.
	 */
	public static final int[] attrIdsEUpper = new int[] {2130968654, 2130968661, 2130968824, 2130969150, 2130969746,
			2130969894};
	public static final int[] attrIdsFUpper = new int[] {2130969050, 2130969194};
	public static final int[] attrIdsGUpper = new int[] {16842994, 2130968719, 2130968722, 2130969336, 2130969337,
			2130969532, 2130969678, 2130969686};
	public static final int[] attrIdsHUpper = new int[] {16843036, 16843156, 16843157, 16843158, 16843532,
			16843533};
	public static final int[] attrIdsIUpper = new int[] {16842960, 16843161};
	/**
	 * 16843161 is the first element here but index 1 of attrIdsIUpper, so the same value is found
	 * at different positions depending on the array searched.
	 */
	public static final int[] attrIdsJUpper = new int[] {16843161, 16843849, 16843850, 16843851};
	/**
	 * As with every array field here, final fixes only which array the name refers to, not its
	 * elements. Every reader gets the same array object, so a write to any element is seen by all
	 * of them.
	 */
	public static final int[] attrIdsK = new int[] {16842964, 16843919, 16844096, 2130969007, 2130969051,
			2130969325, 2130969326, 2130969327, 2130969731};
	public static final int[] attrIdsU = new int[] {2130969722, 2130969723, 2130969727, 2130969728};
	public static final int[] attrIdsV = new int[] {2130969321, 2130969322, 2130969323};
	/**
	 * attrIdsZ is a second zero-length array and a separate object from attrIdsDUpper. The two
	 * compare unequal with == but equal with Arrays.equals.
	 */
	public static final int[] attrIdsZ = new int[0];
	public static final int[] attrIdsA = new int[] {16843033, 2130969710, 2130969877, 2130969878};
	public static final int[] attrIdsB = new int[] {16843074, 2130969872, 2130969873, 2130969874};
	/**
	 * 16842804 is index 0 of attrIdsC, attrIdsD, attrIdsl0, attrIdss4, attrIdsd5, attrIdse5,
	 * attrIdsK7 and attrIdsP7. In each of these, the ascending order puts it ahead of all the
	 * larger values.
	 */
	public static final int[] attrIdsC = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
			16843667};
	public static final int[] attrIdsD = new int[] {16842804, 2130968647, 2130968648, 2130968649, 2130968650,
			2130968651, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992, 2130968993, 2130968994, 2130968995,
			2130969011, 2130969085, 2130969123, 2130969133, 2130969246, 2130969329, 2130969789, 2130969845};
	/**
	 * attrIdsE opens with two smaller values, 16842839 and 16842926, so its first large value,
	 * 2130968581, sits at index 2. Adding a smaller value to any array moves every later entry up
	 * by one.
	 */
	public static final int[] attrIdsE = new int[] {16842839, 16842926, 2130968581, 2130968582, 2130968583,
			2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592,
			2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
			2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
			2130968612, 2130968613, 2130968617, 2130968619, 2130968620, 2130968621, 2130968622, 2130968645, 2130968692,
			2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968724, 2130968725, 2130968767, 2130968778,
			2130968837, 2130968838, 2130968839, 2130968841, 2130968842, 2130968843, 2130968844, 2130968863, 2130968865,
			2130968876, 2130968917, 2130968967, 2130968968, 2130968969, 2130968974, 2130968979, 2130968999, 2130969000,
			2130969004, 2130969005, 2130969006, 2130969164, 2130969182, 2130969332, 2130969333, 2130969334, 2130969335,
			2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
			2130969561, 2130969562, 2130969563, 2130969583, 2130969585, 2130969604, 2130969606, 2130969607, 2130969608,
			2130969638, 2130969639, 2130969640, 2130969641, 2130969702, 2130969703, 2130969753, 2130969812, 2130969814,
			2130969815, 2130969816, 2130969818, 2130969819, 2130969820, 2130969821, 2130969833, 2130969834, 2130969897,
			2130969898, 2130969900, 2130969901, 2130969947, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965,
			2130969966, 2130969967, 2130969968, 2130969969, 2130969970};
	public static final int[] attrIdsF = new int[] {2130968655, 2130968665, 2130968666, 2130968668, 2130968669,
			2130968670, 2130969166, 2130969167, 2130969410, 2130969542, 2130969945, 2130969946};
	public static final int[] attrIdsG = new int[] {16843065, 2130969155, 2130969189, 2130969454, 2130969671,
			2130969673, 2130969909, 2130969912, 2130969917};
	public static final int[] attrIdsH = new int[] {2130968618, 2130968663, 2130969007, 2130969070, 2130969071,
			2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969159, 2130969418, 2130969535, 2130969554,
			2130969556, 2130969557, 2130969620};
	public static final int[] attrIdsI = new int[] {16843072, 2130968892, 2130969214};
	public static final int[] attrIdsJ = new int[] {16843039, 16843040, 16843840, 2130968663, 2130968678,
			2130968679, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130968687, 2130969141,
			2130969359, 2130969360, 2130969361, 2130969554, 2130969556, 2130969557, 2130969560, 2130969651, 2130969659,
			2130969670};
	public static final int[] attrIdsh0 = new int[] {2130968623};
	public static final int[] attrIdsi0 = new int[] {2130969603, 2130969669};
	public static final int[] attrIdsj0 = new int[] {16843071, 16843072, 2130968744, 2130968745, 2130968746,
			2130968748, 2130968749, 2130968750, 2130968908, 2130968909, 2130968911, 2130968912, 2130968914};
	public static final int[] attrIdsk0 = new int[] {16843016, 2130968764, 2130968765, 2130968766};
	public static final int[] attrIdsl0 = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
			16843237, 2130968770, 2130968771, 2130968775, 2130968776, 2130968779, 2130968780, 2130968781, 2130968783,
			2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968796,
			2130968798, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130969031,
			2130969156, 2130969170, 2130969174, 2130969625, 2130969651, 2130969659, 2130969675, 2130969835,
			2130969851};
	public static final int[] attrIdsb1 = new int[] {2130968769, 2130968790, 2130968791, 2130968792, 2130969644,
			2130969687, 2130969688};
	public static final int[] attrIdsc1 = new int[] {2130968970, 2130968980, 2130968981, 2130968985, 2130969020,
			2130969084, 2130969138, 2130969143, 2130969144, 2130969190, 2130969192, 2130969193, 2130969591, 2130969592,
			2130969595, 2130969596, 2130969597, 2130969713, 2130969832, 2130969850};
	public static final int[] attrIdsd1 = new int[] {2130968813, 2130968816};
	public static final int[] attrIdsg1 = new int[] {2130968814, 2130969390, 2130969645};
	public static final int[] attrIdsk1 = new int[] {2130968828, 2130968829, 2130968830, 2130968915, 2130969053,
			2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969068, 2130969135,
			2130969413, 2130969632, 2130969634, 2130969732, 2130969880, 2130969882, 2130969883, 2130969890, 2130969893,
			2130969896};
	public static final int[] attrIdsJ1 = new int[] {2130969259, 2130969260};
	public static final int[] attrIdsM1 = new int[] {16843173, 16843551, 16844359, 2130968624, 2130969242};
	public static final int[] attrIdsN1 = new int[] {16843015, 2130968716, 2130968726, 2130968727};
	/**
	 * attrIdsO1 and attrIdsR1 agree on their first 13 entries, 16842948 through 16843072. At index
	 * 13, attrIdsO1 holds 16843551 and attrIdsR1 holds 16843189.
	 */
	public static final int[] attrIdsO1 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
			16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
			16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
			16843840, 2130968629, 2130968632, 2130968672, 2130968673, 2130968674, 2130968763, 2130968897, 2130968898,
			2130968986, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
			2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120,
			2130969121, 2130969145, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
			2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
			2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
			2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
			2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
			2130969304, 2130969305, 2130969306, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
			2130969314, 2130969315, 2130969316, 2130969319, 2130969324, 2130969504, 2130969505, 2130969569, 2130969576,
			2130969581, 2130969598, 2130969599, 2130969600, 2130969920, 2130969922, 2130969924, 2130969952};
	public static final int[] attrIdsP1 = new int[] {16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
			16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
			16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968672,
			2130968673, 2130968674, 2130968763, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968894,
			2130968897, 2130968898, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
			2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119,
			2130969120, 2130969121, 2130969145, 2130969253, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
			2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
			2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
			2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
			2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
			2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969308, 2130969309, 2130969310, 2130969311,
			2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969319, 2130969320, 2130969324};
	public static final int[] attrIdsQ1 = new int[] {2130968900, 2130969580};
	/**
	 * attrIdsR1 has 16843189 and 16843190, which attrIdsO1 lacks. It omits 2130969279 and
	 * 2130969302, which attrIdsO1 contains, so positions of equal values differ between the two
	 * arrays.
	 */
	public static final int[] attrIdsR1 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
			16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
			16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
			16843702, 16843770, 16843840, 2130968629, 2130968632, 2130968672, 2130968673, 2130968674, 2130968763,
			2130968893, 2130968897, 2130968898, 2130968966, 2130968986, 2130969103, 2130969104, 2130969105, 2130969106,
			2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
			2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969145, 2130969261, 2130969262, 2130969263,
			2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
			2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969280, 2130969281, 2130969282,
			2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
			2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
			2130969301, 2130969303, 2130969304, 2130969305, 2130969306, 2130969308, 2130969309, 2130969310, 2130969311,
			2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969319, 2130969324, 2130969504, 2130969505,
			2130969569, 2130969576, 2130969581, 2130969600, 2130969922, 2130969924};
	public static final int[] attrIdsS1 = new int[] {2130969241, 2130969730};
	public static final int[] attrIdsT1 = new int[] {16842931, 2130969256, 2130969257, 2130969258, 2130969307,
			2130969317, 2130969318};
	public static final int[] attrIdsU1 = new int[] {2130968643, 2130968941, 2130968942, 2130968943, 2130968944,
			2130968945, 2130968946, 2130968948, 2130968949, 2130968950, 2130969451};
	public static final int[] attrIdsV1 = new int[] {2130968641, 2130968642, 2130968671, 2130968836, 2130968991,
			2130969140, 2130969701, 2130969857};
	public static final int[] attrIdsW1 = new int[] {2130969007};
	public static final int[] attrIdsX1 = new int[] {2130968827, 2130969007, 2130969061, 2130969062, 2130969156,
			2130969675, 2130969679};
	public static final int[] attrIdsY1 = new int[] {2130968676, 2130968677};
	public static final int[] attrIdsb2 = new int[] {16842766, 2130968663, 2130968664, 2130968691, 2130969007,
			2130969031, 2130969077, 2130969078, 2130969156, 2130969168, 2130969412, 2130969590, 2130969625, 2130969651,
			2130969659, 2130969675, 2130969940};
	public static final int[] attrIdsr2 = new int[] {2130968676};
	public static final int[] attrIdst2 = new int[] {2130969231, 2130969330};
	public static final int[] attrIdsu2 = new int[] {2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
			2130969130, 2130969131};
	public static final int[] attrIdsv2 = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969122,
			2130969132, 2130969133, 2130969134, 2130969929};
	public static final int[] attrIdsw2 = new int[] {16843017, 16843264, 2130969137};
	/**
	 * attrIdsA2 is {16842755, 16842960, 16842961}, and attrIdsB2 is the same without the middle
	 * value. So 16842961 is index 2 here but index 1 in attrIdsB2.
	 */
	public static final int[] attrIdsA2 = new int[] {16842755, 16842960, 16842961};
	public static final int[] attrIdsB2 = new int[] {16842755, 16842961};
	public static final int[] attrIdsC2 = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
			16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] attrIdsD2 = new int[] {16843173, 16844052};
	public static final int[] attrIdsE2 = new int[] {2130968626, 2130968688, 2130968710, 2130968916, 2130968938,
			2130969183, 2130969184, 2130969185, 2130969186, 2130969552, 2130969627, 2130969628, 2130969629,
			2130969954};
	public static final int[] attrIdsF2 = new int[] {2130969359, 2130969360, 2130969361, 2130969554, 2130969556,
			2130969557, 2130969560};
	public static final int[] attrIdsG2 = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968940, 2130969139, 2130969504, 2130969506,
			2130969920, 2130969922, 2130969924};
	/**
	 * attrIdsH2 and attrIdsJ2 both have 21 entries and match on the first 16. At index 16,
	 * attrIdsH2 holds 2130969956 and attrIdsJ2 holds 2130969955; the last five entries of each are
	 * one apart.
	 */
	public static final int[] attrIdsH2 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843770, 16843840, 2130968940, 2130969139, 2130969504, 2130969506, 2130969922,
			2130969924, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960};
	public static final int[] attrIdsI2 = new int[] {2130968940, 2130968986, 2130969139, 2130969239, 2130969506,
			2130969569, 2130969571, 2130969572, 2130969573, 2130969574, 2130969689, 2130969922};
	public static final int[] attrIdsJ2 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843770, 16843840, 2130968940, 2130969139, 2130969504, 2130969506, 2130969922,
			2130969924, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959};
	public static final int[] attrIdsK2 = new int[] {2130969139, 2130969506, 2130969507, 2130969508, 2130969544,
			2130969546, 2130969547, 2130969926, 2130969927, 2130969928, 2130969949, 2130969950, 2130969951};
	public static final int[] attrIdsL2 = new int[] {16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
			16843002, 16843701, 16843702, 2130968672, 2130968673, 2130968674, 2130968763, 2130968897, 2130968898,
			2130969145, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
			2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
			2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
			2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296,
			2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
			2130969306, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
			2130969316, 2130969319, 2130969324, 2130969411, 2130969415, 2130969453, 2130969457};
	public static final int[] attrIdsM2 = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130968972,
			2130968977, 2130969416, 2130969674};
	public static final int[] attrIdsN2 = new int[] {16842931, 16842996, 16842997, 16843137};
	public static final int[] attrIdsO2 = new int[] {2130969187, 2130969191};
	public static final int[] attrIdsP2 = new int[] {16843436, 16843437};
	public static final int[] attrIdsQ2 = new int[] {2130968656, 2130968657, 2130968658, 2130968659};
	public static final int[] attrIdsR2 = new int[] {2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
			2130969367};
	public static final int[] attrIdsS2 = new int[] {16843296, 16843916, 2130969682, 2130969683, 2130969684,
			2130969685};
	public static final int[] attrIdsZ2 = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
			2130968663, 2130968664, 2130968925, 2130969007, 2130969169, 2130969171, 2130969172, 2130969173, 2130969175,
			2130969176, 2130969625, 2130969651, 2130969659, 2130969733, 2130969735, 2130969895};
	public static final int[] attrIdsu3 = new int[] {16842766, 2130968768, 2130969644, 2130969688};
	public static final int[] attrIdsz3 = new int[] {16843277, 2130968955, 2130968956, 2130968957, 2130968958,
			2130969541, 2130969605, 2130969971, 2130969972, 2130969973};
	public static final int[] attrIdsI3 = new int[] {16843191, 16843192, 16843193, 16843194, 2130969212, 2130969224,
			2130969225, 2130969232, 2130969233, 2130969237};
	public static final int[] attrIdsT3 = new int[] {16843237, 2130968747, 2130968770, 2130968772, 2130968773,
			2130968774, 2130968775, 2130969625, 2130969651, 2130969659, 2130969724, 2130969733, 2130969735};
	public static final int[] attrIdsU3 = new int[] {16843015, 2130968716, 2130968718, 2130968720, 2130968721,
			2130968726, 2130968762, 2130968777, 2130969032, 2130969045, 2130969942};
	public static final int[] attrIdsf4 = new int[] {2130969725, 2130969726};
	public static final int[] attrIdsg4 = new int[] {2130968973, 2130968975, 2130968976, 2130968978, 2130969247};
	public static final int[] attrIdsh4 = new int[] {2130968726, 2130969942};
	/**
	 * attrIdsk4 holds just 2130969651 and 2130969659. That pair also appears side by side in
	 * attrIdsJ, attrIdsl0, attrIdsb2, attrIdsZ2, attrIdsT3, attrIdsq5, attrIdsA5, attrIdsI5,
	 * attrIdsP4 and attrIdss6, at a different position in each.
	 */
	public static final int[] attrIdsk4 = new int[] {2130969651, 2130969659};
	public static final int[] attrIdsn4 = new int[] {2130969860, 2130969861, 2130969862, 2130969913, 2130969914,
			2130969915};
	/**
	 * attrIdso4 and attrIdss4 differ only at index 0: 16843958 here, 16842804 there. Both continue
	 * with 16844159 and 2130969329.
	 */
	public static final int[] attrIdso4 = new int[] {16843958, 16844159, 2130969329};
	public static final int[] attrIdss4 = new int[] {16842804, 16844159, 2130969329};
	public static final int[] attrIdsw4 = new int[] {2130968815, 2130969240};
	public static final int[] attrIdsx4 = new int[] {2130969353, 2130969355, 2130969535, 2130969743, 2130969881};
	public static final int[] attrIdsD4 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int[] attrIdsE4 = new int[] {16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
			16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616,
			2130968625, 2130968901, 2130969175, 2130969176, 2130969543, 2130969672, 2130969903};
	public static final int[] attrIdsF4 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
			16843057, 2130969589, 2130969736};
	public static final int[] attrIdsG4 = new int[] {2130969458, 2130969459, 2130969460, 2130969461, 2130969462,
			2130969463};
	public static final int[] attrIdsH4 = new int[] {2130968629, 2130968632, 2130968986, 2130969503, 2130969505,
			2130969569, 2130969598, 2130969599, 2130969600, 2130969922};
	public static final int[] attrIdsI4 = new int[] {2130969545, 2130969548};
	public static final int[] attrIdsJ4 = new int[] {2130968639, 2130968939, 2130969253, 2130969464, 2130969504,
			2130969676};
	public static final int[] attrIdsK4 = new int[] {2130968959, 2130969254};
	public static final int[] attrIdsL4 = new int[] {2130969786, 2130969787, 2130969788};
	public static final int[] attrIdsM4 = new int[] {16843093, 16843097, 16843173, 2130969358, 2130969651};
	public static final int[] attrIdsN4 = new int[] {2130968663, 2130969007, 2130969210, 2130969211, 2130969216,
			2130969217, 2130969221, 2130969222, 2130969223, 2130969235, 2130969236, 2130969237, 2130969245,
			2130969417};
	public static final int[] attrIdsO4 = new int[] {2130969149, 2130969219, 2130969419, 2130969554, 2130969560};
	public static final int[] attrIdsP4 = new int[] {16842931, 16842964, 16842973, 16843039, 2130968694,
			2130968975, 2130968976, 2130968997, 2130969007, 2130969149, 2130969211, 2130969213, 2130969215, 2130969216,
			2130969217, 2130969218, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
			2130969230, 2130969234, 2130969237, 2130969238, 2130969417, 2130969651, 2130969659, 2130969737, 2130969738,
			2130969739, 2130969740, 2130969904};
	public static final int[] attrIdsQ4 = new int[] {2130968812, 2130969785};
	public static final int[] attrIdsR4 = new int[] {2130968644, 2130968982, 2130968983, 2130968984, 2130969328,
			2130969407, 2130969414, 2130969509, 2130969539, 2130969550, 2130969626, 2130969705, 2130969706, 2130969707,
			2130969708, 2130969709, 2130969905, 2130969906, 2130969907};
	public static final int[] attrIdsS4 = new int[] {16843126, 16843465, 2130969551};
	public static final int[] attrIdsT4 = new int[] {2130969721};
	public static final int[] attrIdsU4 = new int[] {16842972, 16843551, 2130969295, 2130969504, 2130969952};
	public static final int[] attrIdsV4 = new int[] {2130969390};
	public static final int[] attrIdsX4 = new int[] {2130969455, 2130969944};
	public static final int[] attrIdsY4 = new int[] {2130969553, 2130969559};
	public static final int[] attrIdsZ4 = new int[] {16842948, 16842987, 16842993, 2130969079, 2130969080,
			2130969081, 2130969082, 2130969083, 2130969255, 2130969624, 2130969700, 2130969711};
	public static final int[] attrIdsa5 = new int[] {2130969204};
	public static final int[] attrIdsb5 = new int[] {2130968683};
	public static final int[] attrIdsd5 = new int[] {16842804, 16843087, 16843088, 2130968960, 2130968962,
			2130969007, 2130969136, 2130969157, 2130969535, 2130969733, 2130969735, 2130969879};
	public static final int[] attrIdse5 = new int[] {16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
			16843364, 2130968630, 2130968631, 2130968646, 2130968817, 2130968891, 2130968961, 2130969142, 2130969149,
			2130969157, 2130969177, 2130969252, 2130969601, 2130969602, 2130969635, 2130969636, 2130969637, 2130969741,
			2130969750, 2130969941, 2130969953};
	public static final int[] attrIdsf5 = new int[] {2130968920, 2130968921, 2130968922, 2130968923, 2130968924,
			2130968926, 2130968927, 2130968928, 2130968929, 2130968930};
	public static final int[] attrIdsq5 = new int[] {2130968908, 2130968909, 2130968910, 2130968911, 2130968912,
			2130968913, 2130968914, 2130969651, 2130969659, 2130969733, 2130969735};
	public static final int[] attrIdsA5 = new int[] {16843039, 16843040, 16843840, 2130968663, 2130968678,
			2130968919, 2130969651, 2130969659};
	public static final int[] attrIdsG5 = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130969146,
			2130969147, 2130969243, 2130969244, 2130969456, 2130969858, 2130969859, 2130969863, 2130969864, 2130969865,
			2130969869, 2130969870, 2130969871, 2130969875, 2130969909, 2130969910, 2130969911, 2130969916};
	public static final int[] attrIdsH5 = new int[] {2130969696, 2130969697, 2130969698};
	public static final int[] attrIdsI5 = new int[] {16843039, 2130968615, 2130968633, 2130968660, 2130968663,
			2130968664, 2130969007, 2130969408, 2130969651, 2130969659};
	public static final int[] attrIdsT5 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969584};
	public static final int[] attrIdsU5 = new int[] {16842960, 2130968899};
	/**
	 * attrIdsV5 has the same six values as attrIdsHUpper but is a separate object, so == is false
	 * while Arrays.equals is true.
	 */
	public static final int[] attrIdsV5 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	/**
	 * 16843161 alone. It is also index 1 of attrIdsIUpper and index 0 of attrIdsJUpper.
	 */
	public static final int[] attrIdsW5 = new int[] {16843161};
	public static final int[] attrIdsX5 = new int[] {2130968963};
	public static final int[] attrIdsY5 = new int[] {16843044, 16843045, 16843074, 2130969677, 2130969704,
			2130969751, 2130969752, 2130969755, 2130969866, 2130969867, 2130969868, 2130969908, 2130969918,
			2130969919};
	/**
	 * 2130969942 alone. It is the last entry of attrIdsU3 (index 10) and of attrIdsh4 (index 1).
	 */
	public static final int[] attrIdsZ5 = new int[] {2130969942};
	public static final int[] attrIdsa6 = new int[] {16842754, 16842994, 16843087};
	public static final int[] attrIdsb6 = new int[] {2130969756, 2130969757, 2130969758, 2130969759, 2130969760,
			2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769,
			2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969779,
			2130969780, 2130969782, 2130969783, 2130969784};
	public static final int[] attrIdsc6 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
			16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969123, 2130969133, 2130969789,
			2130969845};
	public static final int[] attrIdsq6 = new int[] {2130969840};
	public static final int[] attrIdss6 = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
			16843098, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706,
			2130968707, 2130968708, 2130968709, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936,
			2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969036,
			2130969039, 2130969040, 2130969041, 2130969042, 2130969046, 2130969047, 2130969052, 2130969151, 2130969152,
			2130969153, 2130969154, 2130969160, 2130969161, 2130969162, 2130969163, 2130969564, 2130969565, 2130969566,
			2130969567, 2130969568, 2130969577, 2130969578, 2130969579, 2130969586, 2130969587, 2130969588, 2130969651,
			2130969659, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969747,
			2130969748, 2130969749};
	public static final int[] attrIdsK7 = new int[] {16842804, 2130969029, 2130969030};
	public static final int[] attrIdsO7 = new int[] {16842927, 16843072, 2130968717, 2130968825, 2130968826,
			2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130969352, 2130969354, 2130969409,
			2130969417, 2130969533, 2130969534, 2130969584, 2130969742, 2130969744, 2130969745, 2130969880, 2130969884,
			2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969891, 2130969892};
	public static final int[] attrIdsP7 = new int[] {16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
			16843087, 2130968663};
	public static final int[] attrIdsQ7 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
			16843558, 16843559, 16843560, 16843770, 16843840, 2130969920};
	public static final int[] attrIdsR7 = new int[] {16842960, 2130968652, 2130968895, 2130968896, 2130969002,
			2130969254, 2130969501, 2130969569, 2130969712, 2130969921, 2130969923};
	public static final int[] attrIdsS7 = new int[] {2130968899, 2130969614, 2130969615, 2130969616, 2130969617};
	public static final int[] attrIdsT7 = new int[] {16842752, 16842970, 2130969555, 2130969558, 2130969856};
	public static final int[] attrIdsU7 = new int[] {16842964, 2130968663, 2130968664};
	/**
	 * 16842948 alone. It is index 0 of attrIdsO1, attrIdsP1, attrIdsR1, attrIdsL2 and attrIdsZ4,
	 * and index 1 of attrIdsM2.
	 */
	public static final int[] attrIdsV7 = new int[] {16842948};
	/**
	 * The last field. 16842960 is index 0 here and in attrIdsIUpper, attrIdsU5 and attrIdsR7,
	 * index 1 in attrIdsO1, attrIdsR1, attrIdsA2 and attrIdsD4, and index 2 in attrIdsE4.
	 */
	public static final int[] attrIdsW7 = new int[] {16842960, 16842994, 16842995};
}
