/*
 * Waits by time rather than by a condition: waitFor keeps running the main looper until three
 * seconds of wall time have passed. The decor view is then walked for text and drawn onto an
 * ARGB_8888 bitmap at its laid-out size.
 */
package com.company.community;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.community.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: hosts HomeActivity as the launcher would, with the location permission granted,
 * prints the texts it shows and writes target/home.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        grantLocation();
        HomeActivity home = launch(HomeActivity.class, null);
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        View root = home.getWindow().getDecorView();
        print(root);
        // Drawing yields real pixels only because the class asks for NATIVE graphics mode. The
        // target directory must already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/home.png");
    }

    private static void print(View view) {
        // Views hidden themselves or under a hidden ancestor fail isShown, and empty texts are
        // skipped. ViewGroups are walked child by child in order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
