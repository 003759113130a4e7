/*
 * Replays user steps against the app under Robolectric and prints what the user would see after
 * each one. A list of activity controllers stands in for the back stack. launch pushes a set-up
 * screen, and settle pumps the main looper, runs started services, follows started activities and
 * pops finished ones. doStep acts on the top screen, then settles. print dumps the top screen's
 * visible views plus any toasts, server events and notifications not yet printed, tracked by
 * fields kept across steps. The app's web and API URLs point at a local AppServer, so its requests
 * land there.
 */
package com.g8n8.pregnancytracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import appserver.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on its host, Robolectric, the way Android would: Landing first, then every
 * activity that a screen starts. After each step it prints the screen. Not run by `mvn test`:
 *   mvn -q test -Dtest=AppStart -Dlocale=tr_TR -Dsteps="click:pregnancyTrackerButton;back"
 * Steps: click:ID, type:ID=TEXT, select:ID=POSITION, date:ID=Y-M-D, back, dialog:yes|no,
 * push:TITLE|MESSAGE, launch (closes every screen and starts Landing again; the files stay).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The last element is the top screen; only it receives clicks, typing and back.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /**
     * Number of toasts already printed. print starts from this index, so each toast appears once;
     * eventsShown does the same for server events.
     */
    private int toastsShown;
    private final Set<Notification> notificationsShown = new HashSet<>();
    private AppServer server;
    private int eventsShown;

    @Test
    public void run() throws Exception {
        // A value like "tr_TR" gives language and country, while a single part such as "tr" gives
        // a language-only locale.
        String locale = System.getProperty("locale", "en_US");
        String[] parts = locale.split("_");
        Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        app = RuntimeEnvironment.getApplication();
        TestHost.registerSounds();
        server = new AppServer(0);
        // Set before Landing starts, so requests made by the first screen already reach the local
        // server.
        AppUtil.web_url = server.url();
        AppUtil.apiUrl = server.url();

        launch(new Intent(app, Landing.class));
        print("start");
        String steps = System.getProperty("steps", "");
        // Blank pieces, such as the one after a trailing ";", are skipped rather than failing as
        // an unknown step.
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                doStep(step.trim());
                print(step.trim());
            }
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // The screen class comes from the intent's component name; settle only calls this for
        // intents that name one.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, and settle then handles whatever the new screen
        // started on its way up.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Runs the main looper and background tasks, follows started activities, drops finished ones. */
    private void settle() throws ClassNotFoundException {
        // Twenty rounds of 25 ms give background work about half a second per step. Each round
        // takes at most one started service and one started activity, so a chain of more than
        // twenty starts in one step is not followed to the end.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null) {
                    launch(next);
                } else {
                    // An intent with no component, such as a link or a share, is printed instead
                    // of opened.
                    System.out.println("  intent: " + next.getAction() + " " + next.getDataString()
                            + (next.getExtras() != null ? " " + describe(next.getExtras()) : ""));
                }
            }
            // Walks from the top down, so removing an entry does not shift those still to visit.
            // When the removed one was the top (i equals the new size), the one below resumes.
            // Example: with A > B and B finishing, i is 1, the size drops to 1, and A is resumed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    if (i == stack.size() && i > 0) {
                        stack.get(i - 1).resume();
                    }
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs a started service once, as the host would. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends android.app.Service> cls =
                (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  service: " + cls.getSimpleName());
        // Creates the service and gives it one start command with flags 0 and start id 1; it is
        // not destroyed afterwards.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void doStep(String step) throws Exception {
        // Splits at the first ":" and the first "=". For example, "type:baby_weight=4.8" gives
        // verb "type", name "baby_weight" and value "4.8", and a value may itself contain "=" or
        // ":".
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (verb) {
            case "click":
                find(name).performClick();
                break;
            case "type":
                ((EditText) find(name)).setText(value);
                break;
            case "select":
                ((Spinner) find(name)).setSelection(Integer.parseInt(value), false);
                break;
            case "date":
                // Steps give the month counting from 1 while DatePicker counts from 0, so M is
                // lowered by one.
                String[] ymd = value.split("-");
                ((DatePicker) find(name)).updateDate(Integer.parseInt(ymd[0]),
                        Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            case "back":
                Activity activity = top();
                // As on Android: a consumed down key (e.g. BabyTracking closing a panel) does not leave.
                if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    activity.onBackPressed();
                } else {
                    // When the down key was consumed, the matching up key is still sent so the
                    // screen sees a complete press.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "dialog":
                // Uses the whole argument: "yes" presses the positive button and anything else the
                // negative one. The latest dialog must exist and be an AlertDialog.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton(arg.equals("yes") ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "launch":
                // As when the app is closed and opened again from the launcher.
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> screen = stack.remove(stack.size() - 1);
                    // finish comes before the teardown, so each screen is marked finishing when it
                    // is destroyed.
                    screen.get().finish();
                    screen.pause().stop().destroy();
                }
                launch(new Intent(app, Landing.class));
                // Returns without the closing settle, since launch has already settled the new
                // Landing.
                return;
            case "push":
                Intent push = new Intent(app, MyGcmListenerService.class);
                push.putExtra("from", "/topics/global");
                // Text before the first "|" is the title and the rest is the message; with no "|"
                // the message is empty.
                push.putExtra("title", arg.split("\\|", 2)[0]);
                push.putExtra("message", arg.contains("|") ? arg.split("\\|", 2)[1] : "");
                startService(push);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    private View find(String idName) {
        // Looks the id up by name in the app package and searches only the top screen; a missing
        // view fails with the screen's name in the message.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private void print(String step) {
        StringBuilder screens = new StringBuilder();
        for (ActivityController<? extends Activity> controller : stack) {
            // Screens are joined bottom to top with " > ", so the last name shown is the top.
            screens.append(screens.length() > 0 ? " > " : "").append(controller.get().getClass().getSimpleName());
        }
        System.out.println("== " + step + " -> " + (stack.isEmpty() ? "(no screen)" : screens));
        if (!stack.isEmpty()) {
            printViews(top().getWindow().getDecorView(), "  ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            // A toast with a custom view shows its R.id.text; otherwise the text comes from
            // ShadowToast.
            View text = toast.getView() != null ? toast.getView().findViewById(R.id.text) : null;
            System.out.println("  toast: " + (text != null ? ((TextView) text).getText() : ShadowToast.getTextOfLatestToast()));
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Printed on every step for as long as the latest dialog remains showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "/"
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        List<JSONObject> events = server.events();
        for (; eventsShown < events.size(); eventsShown++) {
            System.out.println("  server event: " + events.get(eventsShown).optString("event_name")
                    + " (" + events.get(eventsShown).optString("action") + ")");
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        // The manager's list is not in posting order: each notification is printed once.
        for (Notification n : notifications) {
            if (!notificationsShown.add(n)) {
                continue;
            }
            // The arrow is followed by the short class name of the screen the notification opens
            // when tapped.
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " -> " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }
    }

    private void printViews(View view, String indent) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package, whose top byte is 0x7f, are named; other ids
        // print as null.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? app.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // TextView covers its subclasses such as Button, EditText and CheckBox. One with
            // neither an id nor text is left out, and a CheckBox adds [x] or [ ].
            if (id != null || text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + text
                        + (view instanceof CheckBox ? " [" + (((CheckBox) view).isChecked() ? "x" : " ") + "]" : ""));
            }
        } else if (view instanceof ImageView && id != null) {
            // Names the drawable's source resource through its shadow, or prints "-" when there is
            // no drawable or it was not created from a resource.
            int res = ((ImageView) view).getDrawable() == null ? 0
                    : shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + "ImageView " + id + ": "
                    + (res > 0 ? app.getResources().getResourceEntryName(res) : "-"));
        } else if (view instanceof Spinner && id != null) {
            System.out.println(indent + "Spinner " + id + ": " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof DatePicker && id != null) {
            DatePicker p = (DatePicker) view;
            System.out.println(indent + "DatePicker " + id + ": " + p.getYear() + "-" + (p.getMonth() + 1) + "-" + p.getDayOfMonth());
            // Stops here so the picker's inner views are not printed as well.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String describe(Bundle extras) {
        StringBuilder out = new StringBuilder();
        for (String key : extras.keySet()) {
            // Writes each extra as key=value separated by spaces, and the trailing space is
            // trimmed.
            out.append(key).append('=').append(extras.get(key)).append(' ');
        }
        return out.toString().trim();
    }
}
