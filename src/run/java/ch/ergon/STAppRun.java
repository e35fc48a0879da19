/*
 * Runs the app under Robolectric, from its launcher activity through the disclaimer, tour and
 * login screens, launching each next started intent through AppTest. Each screen reached goes
 * through write, which collects the visible texts and renders the root view into a numbered PNG.
 * The screens counter makes the file names sort in the order the screens were reached. The
 * optional login clicks the button, then waits for either an alert or a next started activity.
 */
package ch.ergon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quentiq.tracker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (launcher activity of the manifest, server stand-in running) and
 * prints each screen it reaches, writing it as a PNG under target/screens. With -Dapp.email and
 * -Dapp.password it logs in on the login screen and shows what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class STAppRun {

    /**
     * Emptied at the start of each run, so it holds only this run's screens.
     */
    private static final File DIR = new File("target/screens");

    /**
     * Running screen number, giving the file prefixes 01, 02 and so on.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        // A missing folder gives an empty array, so there is nothing to delete.
        for (File old : DIR.exists() ? DIR.listFiles() : new File[0]) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class is loaded by name from the manifest's launch intent, then
        // built and set up.
        show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        Activity disclaimer = AppTest.launch(AppTest.nextStarted());
        show(disclaimer);
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        // Accepting queues the tour intent and then the login intent. The tour is held back, so
        // login is launched and shown first.
        Intent tour = AppTest.nextStarted();
        Activity login = AppTest.launch(AppTest.nextStarted());
        show(login);
        show(AppTest.launch(tour));
        String email = System.getProperty("app.email");
        // Without app.email, the run ends after the four screens before login.
        if (email == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("app.password", ""));
        login.findViewById(R.id.login_btn).performClick();
        // Waits until either an alert shows or another activity has been started; the alert is
        // checked first.
        AppTest.waitFor("what follows the log-in", () -> alert() != null || shadowOf(app).peekNextStartedActivity() != null);
        if (alert() != null) {
            write("Alert on " + login.getClass().getName(), "alert", alert().getWindow().getDecorView());
        } else {
            show(AppTest.launch(AppTest.nextStarted()));
        }
    }

    /**
     * Progress dialogs are skipped, so a loading spinner during login never counts as the outcome.
     */
    private static Dialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        write(activity.getClass().getName(), activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void write(String title, String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        File png = new File(DIR, String.format("%02d-%s.png", ++screens, name));
        DIR.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screens + ": " + title + "\n  texts:" + texts + "\n  image: " + png.getPath());
    }

    private static void texts(View view, StringBuilder texts) {
        // Hidden views and all their children are skipped, so the list matches what is visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so empty fields show their placeholder; newlines
            // are replaced to keep each entry on one output line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown.toString().replace('\n', ' ')).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
