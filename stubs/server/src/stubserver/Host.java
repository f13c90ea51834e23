package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, not the app's: stands in for the device that runs the app under Robolectric.
 * It starts the stand-in server, points the app's setting at it, starts activities as the system
 * would (each started intent, results back to the caller, permissions granted), lets background
 * work finish, follows the steps of a steps file and prints what the screen shows.
 */
public class Host {
    /** The setting that SplashScreen reads its common_url base from. */
    public static final String BASE_SETTING = "common_url_base";

    public final StubServer server;
    private final java.util.Map<View, String> loadedPages = new java.util.WeakHashMap<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private CharSequence lastToast;
    private Object answeredPermissions;
    /** For each activity started for a result: the request code its caller asked with. */
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();
    /** The intents the app sent to outside apps (viewers, players, choosers), in order. */
    public final List<Intent> outsideApps = new java.util.ArrayList<>();

    public Host(StubServer server) {
        this.server = server;
        System.setProperty(BASE_SETTING, server.base());
        // a spinner tells its listener of a new choice on its next layout, as a device's does
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a device's shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the device's media player plays any address it is given, for MEDIA_MS
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
    }

    /** How long every medium lasts on the device (as long as the ExoPlayer stand-in's). */
    public static final int MEDIA_MS = 30_000;

    public static Host start(File dataDir) {
        return new Host(StubServer.start(dataDir, 0));
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launch() {
        // a device has an id; Robolectric's has none unless one is set
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "host-device-1");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(main.setClassName(pkg, name));
    }

    /** Starts the activity an intent names, on top of the current one. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
            stack.push(controller);
            controller.setup();
            media(controller.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the main looper and waits for background work until nothing has happened for a while:
     * started activities are created, finished ones leave (handing their result back), and asked
     * permissions are granted.
     */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 15; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= follow();
            draw();
            // a request still on its way (AsyncTask) keeps the device busy, however slow the machine
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Draws the screen once: a view that moves on each frame (a drawer sliding open) takes its next step. */
    private void draw() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            endScrollBarFades(decor);
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Scroll bars woken by a scroll are faded out: Robolectric's Interpolator never ends the fade,
     * so a scrolled view would ask for another frame on every draw and the device never rests.
     */
    private static void endScrollBarFades(View v) {
        if (v.isScrollbarFadingEnabled()) {
            v.setScrollbarFadingEnabled(true); // the fade's end: scroll bars off, fading kept
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                endScrollBarFades(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private boolean follow() {
        // an activity that finished below the top leaves the stack
        for (ActivityController<? extends Activity> c : new java.util.ArrayList<>(stack)) {
            if (c != stack.peek() && c.get().isFinishing()) {
                stack.remove(c);
                c.destroy();
            }
        }
        Activity top = current();
        if (top == null) {
            return false;
        }
        if (finishPageLoads(top.getWindow().getDecorView())) {
            return true;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null && asked != answeredPermissions) {
            answeredPermissions = asked;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            System.out.println("[host] permissions granted: " + String.join(", ", asked.requestedPermissions));
            return true;
        }
        Intent next = shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        Integer requestCode = null;
        if (next != null && forResult != null && forResult.intent == next) {
            requestCode = shadow.getNextStartedActivityForResult().requestCode;
        }
        if (next != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(top.getPackageName())) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    outsideApps.add(next);
                    System.out.println("[host] outside app asked: " + next);
                }
                return true;
            }
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                // the system starts only registered screens
                System.out.println("[host] no such screen: " + next.getComponent().getClassName());
                return true;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
            } else {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                controller = Robolectric.buildActivity(cls, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // only the first activity of the task is its root
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
            stack.push(controller);
            controller.setup();
            media(controller.get().getWindow().getDecorView());
            if (requestCode != null) {
                requestCodes.put(controller.get(), requestCode);
            }
            return true;
        }
        if (top.isFinishing()) {
            ActivityController<? extends Activity> gone = stack.pop();
            int code = shadow.getResultCode();
            Intent data = shadow.getResultIntent();
            gone.pause().stop().destroy();
            Integer askedWith = requestCodes.remove(top);
            if (!stack.isEmpty()) {
                Activity below = current();
                if (askedWith != null) {
                    shadowOf(below).callOnActivityResult(askedWith, code, data);
                }
                stack.peek().restart().resume();
            }
            return true;
        }
        return false;
    }

    /**
     * What the device does for a screen that is shown: its drawing surfaces are created, and a
     * video view that was given an address is prepared.
     */
    private static void media(View v) {
        if (v instanceof android.widget.VideoView) {
            org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) v);
            if (video.getVideoURIString() != null && video.getOnPreparedListener() != null) {
                video.getOnPreparedListener().onPrepared(null);
            }
        } else if (v instanceof android.view.SurfaceView) {
            android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
            for (android.view.SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                media(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The device's web engine: a page asked for with loadUrl finishes loading. */
    private boolean finishPageLoads(View v) {
        boolean finished = false;
        if (v instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(loadedPages.get(web)) && shadowOf(web).getWebViewClient() != null) {
                loadedPages.put(web, url);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
                finished = true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                finished |= finishPageLoads(((ViewGroup) v).getChildAt(i));
            }
        }
        return finished;
    }

    /** The dialog on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !ownerGone(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A dialog left showing by an activity that has finished went with that activity's window. */
    private static boolean ownerGone(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    /**
     * The view with this id name or this visible text, in the dialog on top, else the screen; one
     * inside the window's visible area first (a pager's shown page, not the pages beside it).
     */
    public View find(String idOrText) {
        Dialog d = dialog();
        View found = null;
        for (View root : new View[]{d == null ? null : d.getWindow().getDecorView(), current() == null ? null : current().getWindow().getDecorView()}) {
            for (int pass = 0; pass < 2 && found == null && root != null; pass++) {
                found = find(root, idOrText, pass == 0);
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing shows " + idOrText + "\n" + screen());
        }
        return found;
    }

    private static View find(View v, String idOrText, boolean inView) {
        if (!v.isShown()) {
            return null;
        }
        if ((idOrText.equals(idName(v)) || v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())
                || idOrText.equals(String.valueOf(v.getContentDescription()))) // e.g. a toolbar's drawer button
                && (!inView || v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), idOrText, inView);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Clicks a view, or the first clickable view around a text that is not clickable itself. */
    public void click(String idOrText) {
        View v;
        try {
            v = find(idOrText);
        } catch (IllegalArgumentException e) {
            // an item of the options menu that sits in the overflow
            int item = current().getResources().getIdentifier(idOrText, "id", current().getPackageName());
            if (item == 0) {
                throw e;
            }
            shadowOf(current()).clickMenuItem(item);
            settle();
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list's item click
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            // a tap on a disabled view does nothing
            System.out.println("[host] not enabled: " + idOrText);
            return;
        }
        v.performClick();
        settle();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (v instanceof android.widget.RatingBar) {
            ((android.widget.RatingBar) v).setRating(Float.parseFloat(text)); // a tap on the n-th star
        } else {
            ((TextView) v).setText(text);
        }
        settle();
    }

    /** Chooses the item of a spinner (or other list view) whose row shows this text. */
    public void select(String id, String text) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.setSelection(i);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException(id + " offers no " + text + "\n" + screen());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls a list (or other scrolling view) down by its own height. */
    public void scroll(String id) {
        View v = find(id);
        if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).scrollListBy(v.getHeight());
        } else {
            v.scrollBy(0, v.getHeight());
        }
        settle();
    }

    /** Presses the keyboard's action key (search, go) in a text field. */
    public void submit(String id) {
        ((TextView) find(id)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Swipes a pager by one page: left shows the next page, right the one before. */
    public void swipe(String id, String direction) {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) find(id);
        pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(direction) ? -1 : 1));
        settle();
    }

    /** Touches a view at its centre (down, then up), for views that act on touch, not on click. */
    public void touch(String idOrText) {
        View v = find(idOrText);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** An outside app's answer to the current activity's request. */
    public void result(int requestCode, Intent data) {
        shadowOf(current()).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** Runs one line of a steps file. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type":
                type(w[1], w.length > 2 ? w[2] : "");
                break;
            case "click":
            case "dialog":
                click(line.trim().substring(w[0].length()).trim());
                break;
            case "select":
                select(w[1], w.length > 2 ? w[2] : "");
                break;
            case "scroll":
                scroll(w[1]);
                break;
            case "submit":
                submit(w[1]);
                break;
            case "swipe":
                swipe(w[1], w.length > 2 ? w[2] : "left");
                break;
            case "touch":
                touch(line.trim().substring(w[0].length()).trim());
                break;
            case "back":
                back();
                break;
            case "start":
                Activity top = current();
                String cls = activityClass(w[1]);
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
                putExtras(intent, w.length > 2 ? w[2] : "");
                if (top != null) {
                    top.startActivity(intent);
                    settle();
                } else {
                    start(intent);
                }
                break;
            case "result":
                Intent data = new Intent();
                putExtras(data, w.length > 2 ? w[2] : "");
                result(Integer.parseInt(w[1]), data);
                break;
            case "wait":
                // time passes on the device (media plays on)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                settle();
                break;
            case "say":
                // the device's speech recognizer hears the words
                android.os.Bundle heard = new android.os.Bundle();
                heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
                        new java.util.ArrayList<>(java.util.List.of(line.trim().substring(3).trim())));
                shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
                settle();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private static void putExtras(Intent intent, String pairs) {
        for (String pair : pairs.trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.startsWith("data=")) {
                // the answer's data: a URI, or a file path (relative to the working folder)
                String d = pair.substring(eq + 1);
                intent.setData(d.contains(":") ? android.net.Uri.parse(d) : android.net.Uri.fromFile(new File(d).getAbsoluteFile()));
            } else if (eq > 0) {
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else if (value.startsWith("int:")) {
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
    }

    private static String activityClass(String name) {
        try {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            for (ActivityInfo a : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.equals(name) || a.name.endsWith("." + name)) {
                    return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no registered activity " + name);
    }

    /** What the screen shows: the activity, its visible texts by id, the dialog, the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = current();
        out.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) {
            texts(a.getWindow().getDecorView(), out);
        }
        Dialog d = dialog();
        if (d != null) {
            out.append("-- dialog\n");
            texts(d.getWindow().getDecorView(), out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("-- toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = idName(v);
            out.append("  ").append(id == null ? "" : "#" + id + " ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
