/*
 * Robolectric tests that launch CoreActivity against a local HTTP backend started from a
 * properties file and check what it stores, loads and shows. Before each test the choreographer is
 * paused and a fresh backend starts on a free port; its address goes into the backend.url system
 * property, which is cleared after the test. Each test calls launch, which builds the activity
 * from the launcher intent and runs the main looper. Page loads are finished by hand through the
 * WebView client. Results are read from the preferences file, the shadow WebView, started intents
 * and log messages.
 */
package com.norvono.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;


import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    /**
     * Default backend reply data; replyWithoutLinkOpensSplashScreen copies it without its lnk=
     * lines.
     */
    private static final Path DATA = Paths.get("stubs/server/backend.properties");
    /**
     * Expected both as the stored f1 value and as the script evaluated when a page finishes. It
     * yields the balance element's text, or an empty string when the page has no such element.
     */
    private static final String BALANCE_SCRIPT = "document.querySelector('.balance') ? document.querySelector('.balance').innerText : ''";

    /**
     * The preferences, system services and package manager used by the tests all come from this
     * Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced by useBackend; stopped in stopBackend, so it is non-null once startBackend has run.
     */
    private HttpServer backend;

    @Before
    public void startBackend() throws IOException {
        // The keyboard listener asks for a new layout on every layout: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        useBackend(DATA);
    }

    @After
    public void stopBackend() {
        backend.stop(0);
        System.clearProperty("backend.url");
    }

    /**
     * A running server is stopped before a new one takes its place, so only one is live. Port 0
     * lets the system pick a free port, which is then read back into the URL.
     */
    private void useBackend(Path data) throws IOException {
        if (backend != null) {
            backend.stop(0);
        }
        backend = BackendServer.start(0, data);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.getAddress().getPort() + "/btn/");
    }

    private SharedPreferences settings() {
        // Same name and mode as the activity's own settings, so tests can seed values before
        // launch and read them afterwards.
        return context.getSharedPreferences("preloaderSettings", Context.MODE_PRIVATE);
    }

    /** Starts the launcher activity as Android does and lets the deep-link session and fetchLink run. */
    private CoreActivity launch(Uri deepLink) {
        // The launcher intent carries the same action and category as a start from the home
        // screen. Setting null data means there is no deep link.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.norvono.world");
        intent.setData(deepLink);
        // setup drives create, start, resume and visible. settle then lets queued main-thread
        // work, such as the backend reply, run.
        CoreActivity activity = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper for a few frames: a frame's layout lets the messages behind it through. */
    private static void settle() {
        // 100 ms is enough for several frames; while the choreographer is paused, only this clock
        // advance lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static WebView webView(Activity activity) {
        // The view with id wb is a container whose first child is the WebView.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.wb)).getChildAt(0);
    }

    /** The loaded page finishes, as the WebView tells its client. */
    private static WebView finishPage(Activity activity) {
        WebView web = webView(activity);
        // A shadow WebView does not load pages, so the test calls the client callback itself with
        // the URL last passed to loadUrl.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int webBottomMargin(Activity activity) {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.wb_layout).getLayoutParams()).bottomMargin;
    }

    private static List<String> logs(String tag) {
        // Only messages are kept, in logging order. Tests match them by exact text or by prefix.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void click(Activity activity, int id) {
        // The click handler runs at once; settle then runs whatever it posted.
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void launchWithLinkStoresValuesAndLoadsPage() {
        CoreActivity activity = launch(null);

        // These four values come from the backend reply and are saved before the page opens.
        assertEquals("https://platinum.example/ref/1", settings().getString("aUrl", null));
        assertEquals("https://t.me/example_channel", settings().getString("tgUrl", null));
        assertEquals(BALANCE_SCRIPT, settings().getString("f1", null));
        assertEquals("example-dev-key", settings().getString("af", null));
        // The first visit opens the stored page address.
        assertEquals("https://platinum.example/", shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replyWithoutLinkOpensSplashScreen() throws IOException {
        Path noLink = Files.createTempFile("backend", ".properties");
        // Drops every line starting with lnk=, so the reply carries no link and the activity must
        // not store any values.
        Files.write(noLink, Files.readAllLines(DATA).stream().filter(line -> !line.startsWith("lnk=")).collect(Collectors.toList()));
        useBackend(noLink);

        CoreActivity activity = launch(null);

        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(settings().contains("aUrl"));
    }

    @Test
    public void pageFinishedRunsSiteScriptAndShowsTutorialThenFullPanel() {
        CoreActivity first = launch(null);

        // Finishing the page evaluates the stored f1 script, so the last evaluated script equals
        // BALANCE_SCRIPT.
        assertEquals(BALANCE_SCRIPT, shadowOf(finishPage(first)).getLastEvaluatedJavascript());
        assertTrue(shows(first, R.id.bttm_pan) && shows(first, R.id.learn_one) && shows(first, R.id.attention));
        assertFalse(shows(first, R.id.all_chat));
        // While the tutorial shows, the page keeps a learn_margin gap at the bottom; after it, the
        // gap is bottom_panel_margin.
        assertEquals((int) first.getResources().getDimension(R.dimen.learn_margin), webBottomMargin(first));

        // With the tutorial marked done, the next launch opens the stored aUrl instead of the page
        // address.
        settings().edit().putBoolean("isFirstT", false).apply();
        CoreActivity later = launch(null);
        assertEquals("https://platinum.example/ref/1", shadowOf(webView(later)).getLastLoadedUrl());
        finishPage(later);

        assertFalse(shows(later, R.id.learn_one));
        assertTrue(shows(later, R.id.all_chat) && shows(later, R.id.priv_chat) && shows(later, R.id.bottom_read_tg)
                && shows(later, R.id.go_back_button) && shows(later, R.id.talk_text));
        assertEquals((int) later.getResources().getDimension(R.dimen.bottom_panel_margin), webBottomMargin(later));
    }

    @Test
    public void balanceRegistersOnZeroAndSendsFirstDepositOnce() {
        CoreActivity activity = launch(null);
        // The callback that receives the balance script's result, as a quoted string.
        ValueCallback<String> balance = shadowOf(finishPage(activity)).getLastEvaluatedJavascriptCallback();

        // A zero balance shows the coefficient layout, sets isR and logs the registration event,
        // but does not count as a first deposit.
        balance.onReceiveValue("\"Баланс: 0.00\"");
        assertTrue(shows(activity, R.id.coefficient_layout));
        assertTrue(settings().getBoolean("isR", false));
        assertTrue(logs("AppsFlyer").contains("trackEvent af_complete_registration {af_complete_registration=true}"));
        assertFalse(settings().getBoolean("isFirstD", false));

        // 1200.50 sends d_1000 and sets isFirstD. The later 6000 sends nothing more, so exactly
        // one d_ event is logged.
        balance.onReceiveValue("\"Баланс: 1200.50\"");
        balance.onReceiveValue("\"Баланс: 6000\"");
        List<String> deposits = logs("AppsFlyer").stream().filter(msg -> msg.startsWith("trackEvent d_")).collect(Collectors.toList());
        assertEquals(List.of("trackEvent d_1000 {d_1000=true}"), deposits);
        assertTrue(settings().getBoolean("isFirstD", false));
        assertTrue(logs("AppEventsLogger").contains("logEvent FIRST_1000"));
    }

    @Test
    public void tutorialStepsEndInAnswerThatOpensPrivateChat() throws InterruptedException {
        // Robolectric's media player shadow needs media info for a data source before it can play
        // it. The sound is given a 100 ms length and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norvono.world/" + R.raw.message_incoming),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        CoreActivity activity = launch(null);
        finishPage(activity);

        // Each next button advances one tutorial step: learn_one to learn_two to learn_three, then
        // the full panel.
        click(activity, R.id.next_one);
        assertTrue(shows(activity, R.id.learn_two) && shows(activity, R.id.all_chat));
        assertFalse(shows(activity, R.id.learn_one));
        click(activity, R.id.next_two);
        assertTrue(shows(activity, R.id.learn_three) && shows(activity, R.id.priv_chat));
        click(activity, R.id.next_three);
        assertFalse(shows(activity, R.id.learn_three));
        assertTrue(shows(activity, R.id.talk_text) && shows(activity, R.id.go_back_button));
        // Finishing the last step clears isFirstT, so later launches skip the tutorial.
        assertFalse(settings().getBoolean("isFirstT", true));
        assertFalse(shows(activity, R.id.answer_layout));

        // Real time is slept here. The answer layout stays hidden right after the tutorial and
        // shows only after this wait and a settle.
        Thread.sleep(6500);
        settle();
        assertTrue(shows(activity, R.id.answer_layout));
        // The incoming answer vibrates for 500 ms; the switch in sectionsSwitchAndPopup vibrates
        // for 200 ms.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        click(activity, R.id.answer_button);
        assertFalse(shows(activity, R.id.answer_layout));
        assertEquals(PCActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telegramButtonsOpenStoredLinkAndLogEvents() {
        CoreActivity activity = launch(null);

        // All five buttons must open a VIEW intent with the stored tgUrl. Each started intent is
        // taken off the queue before the next click.
        for (int id : new int[]{R.id.link_link, R.id.read_tg, R.id.read_tg2, R.id.tg_sign, R.id.bottom_read_tg}) {
            click(activity, id);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse("https://t.me/example_channel"), opened.getData());
        }
        // One telegram_visited event per button, so exactly 5 are logged.
        assertEquals(5, logs("AppsFlyer").stream().filter(msg -> msg.startsWith("trackEvent telegram_visited")).count());
        assertTrue(logs("AppEventsLogger").stream().anyMatch(msg -> msg.startsWith("logEvent GO_TO_TELEGRAM_CHANNEL")));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(msg -> msg.startsWith("logEvent telegram_channel_visited")));
    }

    @Test
    public void bitcoinButtonCopiesAddress() {
        CoreActivity activity = launch(null);

        click(activity, R.id.link_bc);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the wallet address; the toast confirms the copy in Russian.
        assertEquals("bc1qexample0wallet0address0for0tests0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Биткоин кошелек скопирован в буфер обмена!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sectionsSwitchAndPopup() {
        CoreActivity activity = launch(null);
        ToggleButton attention = activity.findViewById(R.id.attention);

        // Checking the toggle shows the popup through its change listener, without a click.
        attention.setChecked(true);
        assertTrue(shows(activity, R.id.popup_show));
        // Only one section scroll view shows at a time; opening one hides the one before it.
        click(activity, R.id.method_button);
        assertTrue(shows(activity, R.id.method_scrollview));
        assertFalse(shows(activity, R.id.neo));
        click(activity, R.id.analytics_button);
        assertTrue(shows(activity, R.id.analyt_scrollview));
        assertFalse(shows(activity, R.id.method_scrollview));
        click(activity, R.id.about_button);
        assertTrue(shows(activity, R.id.about_scrollview));
        assertFalse(shows(activity, R.id.analyt_scrollview));

        // Each click flips between the on and off views. The first click also vibrates for 200 ms.
        click(activity, R.id.aSwitch);
        assertTrue(shows(activity, R.id.off));
        assertFalse(shows(activity, R.id.on));
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(activity, R.id.aSwitch);
        assertTrue(shows(activity, R.id.on));
        assertFalse(shows(activity, R.id.off));

        // Closing the popup leaves the toggle checked; unchecking it also hides the popup.
        click(activity, R.id.close_button);
        assertFalse(shows(activity, R.id.popup_show));
        assertTrue(attention.isChecked());
        attention.setChecked(false);
        assertFalse(shows(activity, R.id.popup_show));
    }

    @Test
    public void chatTogglesOpenChats() {
        CoreActivity activity = launch(null);

        click(activity, R.id.all_chat);
        assertEquals(CActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.priv_chat);
        assertEquals(PCActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void backGoesBackInPageElseClosesAndKeyboardListenerSetsMargin() {
        CoreActivity activity = launch(null);
        WebView web = webView(activity);
        shadowOf(web).setCanGoBack(true);

        // The back button calls goBack once. The system back then also goes back while the page
        // has history, so the count reaches 2 and the activity stays open.
        click(activity, R.id.go_back_button);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        // With no page history, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A keyboard covers the bottom 1000 pixels of the window: the page keeps clear of it.
        View webLayout = activity.findViewById(R.id.wb_layout);
        Rect visible = new Rect();
        webLayout.getWindowVisibleDisplayFrame(visible);
        View root = webLayout.getRootView();
        // The root is laid out 1000 pixels taller than the visible frame. The layout listener
        // reads that gap as the keyboard height.
        root.layout(0, 0, root.getWidth(), visible.bottom + 1000);
        webLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        // The WebView's bottom margin takes the full 1000-pixel gap.
        assertEquals(1000, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.wb).getLayoutParams()).bottomMargin);

        // With no gap, the margin returns to 0.
        root.layout(0, 0, root.getWidth(), visible.bottom);
        webLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.wb).getLayoutParams()).bottomMargin);
    }

    @Test
    public void fileChooserHandsPickedFileToPage() {
        CoreActivity activity = launch(null);
        WebView web = webView(activity);
        // Array holder so the lambda below can store the picked files.
        final Uri[][] received = new Uri[1][];

        // Returning true means the activity keeps the callback and answers later. It starts a
        // chooser that wraps a GET_CONTENT intent.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> received[0] = value, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Request code 1 with RESULT_OK and a data URI hands the page a one-element array holding
        // that URI.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.jpg")));
        assertNotNull(received[0]);
        assertEquals(Uri.parse("content://files/photo.jpg"), received[0][0]);
    }

    @Test
    public void registeredUserSkipsBackendAndOpensStoredLinkWithDeepLinkPath() {
        // The backend is stopped first, so this launch must get by on stored preferences alone.
        backend.stop(0);
        settings().edit().putBoolean("isR", true).putBoolean("isFirstT", false)
                .putString("aUrl", "https://platinum.example/ref/7").apply();

        CoreActivity activity = launch(Uri.parse("https://open.example/start?deeplink_path=/sport"));

        // The deeplink_path value is appended to the stored link, turning ref/7 into ref/7/sport.
        assertEquals("https://platinum.example/ref/7/sport", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
