package com.selvimex.kubota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.selvimex.channelconnect.fragment.HomeFragment;

import stubs.backend.Backend;

/**
 * Starts a launcher as the device would, with the backend stand-in running, lets it run its own
 * flow (its timers, background tasks, the activities it starts and the results they give back) and
 * prints the screen it reaches: the README's start commands run these.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The activities started and not finished, the newest first, with the intent that started each. */
    static final Deque<Activity> stack = new ArrayDeque<>();
    static final Deque<IntentForResult> started = new ArrayDeque<>();

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** Starts the backend stand-in at base.url of the app's assets and the launcher, and runs them. */
    public static Activity launch(Class<? extends Activity> launcher) throws Exception {
        Properties baseUrl = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("baseurl.properties")) {
            baseUrl.load(in);
        }
        Backend.start(baseUrl.getProperty("base.url"));
        stack.clear();
        started.clear();
        services.clear();
        owed.clear();
        stack.push(Robolectric.buildActivity(launcher).setup().get());
        started.push(new IntentForResult(null, -1, null));
        return run();
    }

    /** Requests whose screen finished into one started with FLAG_ACTIVITY_FORWARD_RESULT: the new screen answers them. */
    static final java.util.Set<IntentForResult> forwarded = new java.util.HashSet<>();

    /** Callers whose screen finished into one started without a result: the finished one's answer, given when the caller is on top again (by its own request code: the new screen's start took its intent's code in the shadow). */
    static final Map<Activity, Object[]> owed = new java.util.HashMap<>();

    /**
     * Lets the app run for some seconds of its time: the activity on top starts, finishes, answers.
     * While its splash or its app data load is on top, it runs on (a slower machine takes longer).
     */
    public static Activity run() throws Exception {
        for (int second = 0; second < 30 || (second < 150 && (stack.peek() instanceof com.selvimex.channelconnect.activity.SplashActivity
                || stack.peek() instanceof com.selvimex.channelconnect.activity.LoadingAppDataActivity)); second++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runServices();
            Activity top = stack.peek();
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                IntentForResult request = next;
                if (top.isFinishing()) {
                    stack.pop();
                    IntentForResult finished = started.pop();
                    if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && finished.requestCode >= 0) {
                        request = finished; // the new screen answers the finished one's caller
                        forwarded.add(finished);
                    } else if (finished.requestCode >= 0) { // as on a device: the caller gets the finished one's answer when it is on top again
                        owed.put(stack.peek(), new Object[] {finished, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent()});
                    }
                }
                Class<? extends Activity> screen = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Started: " + screen.getName());
                stack.push(Robolectric.buildActivity(screen, next.intent).setup().get());
                started.push(request);
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                IntentForResult request = started.pop();
                if (forwarded.remove(request)) { // told by its own code: the forwarding start took its intent's code in the shadow
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(stack.peek(), "onActivityResult", org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(top).getResultCode()), org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(top).getResultIntent()));
                } else if (request.requestCode >= 0) {
                    shadowOf(stack.peek()).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                Object[] answer = owed.remove(stack.peek());
                if (answer != null) {
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(stack.peek(), "onActivityResult", org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, ((IntentForResult) answer[0]).requestCode),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, answer[1]), org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer[2]));
                }
            }
        }
        Activity current = stack.peek();
        System.out.println("Screen: " + current.getClass().getName() + " " + texts(current.getWindow().getDecorView()));
        return current;
    }

    /**
     * Gives the app's background threads (its calls to the stand-in, their parsing) real time, up to
     * 100 ms: it ends sooner once twice in a row each of them waits (on a lock, a selector, input, not
     * for an answer) and none sleeps in the app's code.
     */
    static void settle() throws InterruptedException {
        for (int ms = 0, quiet = 0; ms < 100 && quiet < 2; ms += 5) {
            Thread.sleep(5);
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    /** Whether a thread other than this one and the JVM's own works or sleeps in the app's code. */
    static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stack = entry.getValue();
            if (thread == Thread.currentThread() || stack.length < 2 || thread.getThreadGroup() == null
                    || thread.getThreadGroup().getName().equals("system")) {
                continue;
            }
            boolean sleeps = stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")
                    && !stack[1].getClassName().matches("(java|sun|jdk)\\..*");
            boolean waitsForInput = stack[0].getClassName().matches("sun\\.nio\\.ch\\..*|java\\.io\\.FileInputStream") && java.util.Arrays.stream(stack)
                    .noneMatch(frame -> frame.getClassName().equals("sun.nio.ch.NioSocketImpl") && frame.getMethodName().equals("read"));
            if (sleeps || thread.getState() == Thread.State.RUNNABLE && !waitsForInput) {
                return true;
            }
        }
        return false;
    }

    /** The services running, by class: a service stays one instance until it stops itself. */
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Runs the services that the app started, as a device would: each start reaches the running
     * instance's onStartCommand (an IntentService handles its intents on its own thread, which
     * waits until all the pending starts are delivered, as on a device the starts of one tap are).
     */
    static void runServices() throws Exception {
        Intent start;
        List<Looper> held = new ArrayList<>();
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (start.getComponent() == null) {
                continue;
            }
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create();
                services.put(name, service);
            }
            Looper thread = service.get() instanceof android.app.IntentService ? org.robolectric.util.ReflectionHelpers.getField(service.get(), "mServiceLooper") : null;
            if (thread != null && !held.contains(thread)) {
                shadowOf(thread).pause();
                held.add(thread);
            }
            service.withIntent(start).startCommand(0, services.size() + (int) (System.nanoTime() & 0xffff));
        }
        for (Looper looper : held) {
            shadowOf(looper).unPause();
        }
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Whether a user sees the view: it is shown, has a size, and lies at least partly inside the
     * window, once the window's views are measured and laid out.
     */
    public static boolean onScreen(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        View view = activity.findViewById(id);
        Rect visible = new Rect();
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(visible) && visible.top < height && visible.left < width;
    }

    /** The fragment shown in the screen's content frame. */
    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The main app from its launcher: organisation DEMO, signed in as that user, at the home. */
    public static Activity home(String loginId, String password) throws Exception {
        Activity screen = launch(CXCloudSplash.class);
        ((TextView) screen.findViewById(R.id.edt_organization)).setText("DEMO");
        screen.findViewById(R.id.btn_organization_continue).performClick();
        screen = run();
        ((TextView) screen.findViewById(R.id.et_userName)).setText(loginId);
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return untilHome(run());
    }

    /** Runs on until the app data load ends at the home, and a technician's jobs after it: a busy machine may take more than one run. */
    public static Activity untilHome(Activity screen) throws Exception {
        for (int wait = 0; wait < 5 && (screen.findViewById(R.id.homegridview) == null
                || (screen.findViewById(R.id.ll_updatingJobs) != null && screen.findViewById(R.id.ll_updatingJobs).isShown())); wait++) {
            screen = run();
        }
        return screen;
    }

    /** Taps the home tile whose itemSrc (SB_...) is given, as a user taps it, and lets the app run. */
    public static Activity tile(Activity home, String itemSrc) throws Exception {
        AdapterView<?> grid = home.findViewById(R.id.homegridview);
        HomeFragment fragment = null;
        for (Fragment page : shown(home).getChildFragmentManager().getFragments()) {
            fragment = page instanceof HomeFragment ? (HomeFragment) page : fragment;
        }
        for (Map.Entry<Integer, List> item : fragment.gridItemsMap.entrySet()) {
            if (itemSrc.equals(item.getValue().get(0))) {
                int position = item.getKey();
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
                return run();
            }
        }
        throw new AssertionError("No tile " + itemSrc + " on the home");
    }

    @Test
    public void mainApp() throws Exception {
        Activity screen = launch(CXCloudSplash.class);
        assertEquals(CxCloudActivity.class, screen.getClass());
        assertEquals("com.selvimex.kubota.fragment.OrganizationFragment", shown(screen).getClass().getName());

        assertTrue(onScreen(screen, R.id.edt_organization));
        assertTrue(onScreen(screen, R.id.btn_organization_continue));
        ((TextView) screen.findViewById(R.id.edt_organization)).setText("DEMO");
        screen.findViewById(R.id.btn_organization_continue).performClick();
        screen = run();
        assertEquals("com.selvimex.kubota.fragment.CXCloudLoginFragment", shown(screen).getClass().getName());

        assertTrue(onScreen(screen, R.id.et_userName));
        assertTrue(onScreen(screen, R.id.et_reg_mail_id));
        assertTrue(onScreen(screen, R.id.btn_login));
        ((TextView) screen.findViewById(R.id.et_userName)).setText("jsmith");
        ((TextView) screen.findViewById(R.id.et_reg_mail_id)).setText("service123");
        screen.findViewById(R.id.btn_login).performClick();
        screen = run();
        assertEquals(CxCloudActivity.class, screen.getClass());
        assertNotNull(shown(screen));
        assertTrue(shown(screen).getClass().getName().matches("com\\.selvimex\\.channelconnect\\.fragment\\.(Custom)?HomeFragment"));
    }
}
