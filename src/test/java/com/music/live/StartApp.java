/*
 * Launches LaunchActivity, waits for MainActivity to appear, then prints its action bar title and
 * the text of every visible non-empty TextView found by walking the view tree.
 */
package com.music.live;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.live.activity.LaunchActivity;
import com.music.live.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (see README): the splash, then the main screen, whose texts are
 * printed. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {

    @Test
    public void printMainScreen() {
        start(LaunchActivity.class);
        AppCompatActivity main = await(() -> activity(MainActivity.class));
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children, so only what is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Every level uses the same indent, so the output is a flat list rather than a nested
            // one.
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
