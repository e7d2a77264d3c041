package com.braretor.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretor.driver.fbmodel.User;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/** Shared pieces of the order-screen tests: the signed-in driver d1 and the texts a view shows. */
final class OrderJobs {

    private OrderJobs() {
    }

    /** Driver d1, a "small" (car) driver in area a1, signed in with the record cached as the login leaves it. */
    static void signInDriver() {
        FirebaseAuth.getInstance().signInForTest("d1", "phone", "+962700000001");
        User user = new User();
        user.setName("Sami Driver");
        user.setPhone("+962700000001");
        user.setDriverType("small");
        user.area = "a1";
        Paper.book().write("d1", user);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
