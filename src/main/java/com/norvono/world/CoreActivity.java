package com.norvono.world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.browser.customtabs.CustomTabsIntent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.asksira.webviewsuite.WebViewSuite;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreActivity extends AppCompatActivity {
    FirebaseAnalytics firebaseAnalytics;
    RelativeLayout learnOneLayout;
    RelativeLayout learnTwoLayout;
    RelativeLayout learnThreeLayout;
    RelativeLayout bottomPanel;
    RelativeLayout webLayout;
    RelativeLayout popupLayout;
    RelativeLayout answerLayout;
    RelativeLayout coefficientLayout;
    AppCompatButton answerButton;
    AppCompatImageButton linkButton;
    AppCompatImageButton tgSignButton;
    AppCompatImageButton goBackButton;
    TextView talkText;
    ToggleButton attentionToggle;
    ToggleButton privChatToggle;
    ToggleButton allChatToggle;
    ToggleButton bottomReadTgToggle;
    ProgressBar progressBar;
    AppEventsLogger fbLogger;
    JSONObject branchParams;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String finalLink;
    String currentUrl;
    String affiliateUrl;
    String telegramUrl;
    String bitcoinAddress;
    String pageUrl;
    String ymData;
    String processedHtml;
    String balanceText;
    String apiUrl = System.getProperty("backend.url", "https://backend.example/btn/");
    String platinumScript;
    String twentyFourScript;
    String deluxScript;
    String araonScript;
    String admirScript;
    String megaScript;
    String roxScript;
    String klybScript;
    String freshScript;
    String slotScript;
    String columbScript;
    String frankScript;
    String cuzinScript;
    String twoGoScript;
    String deepLinkPath;
    boolean isFirstTime;
    boolean isRegistered;
    boolean isFirstDeposit;
    boolean isFirstBalance;
    private ValueCallback<Uri> fileCallback;
    private Uri fileUri = null;
    private ValueCallback<Uri[]> filePathCallback;
    private String cameraPhotoPath;
    private static String appsFlyerDevKey;
    int[] balanceThresholds = {160000, 80000, 40000, 20000, 10000, 5000, 4000, 2000, 1000, 500, 300, 50};
    String[] balanceThresholdNames = {"160000", "80000", "40000", "20000", "10000", "5000", "4000", "2000", "1000", "500", "300", "50"};
    private WebViewSuite webView;

    public static void runDelayed(final Runnable runnable, final int delayMillis) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                    runnable.run();
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        }).start();
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (CoreActivity.this.filePathCallback != null) {
                    CoreActivity.this.filePathCallback.onReceiveValue(null);
                }
                CoreActivity.this.filePathCallback = filePathCallback;

                // Set up the intent to capture a photo with the camera
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (pictureIntent.resolveActivity(CoreActivity.this.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = CoreActivity.this.createImageFile();
                        pictureIntent.putExtra("PhotoPath", CoreActivity.this.cameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Constraints", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        CoreActivity.this.cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        pictureIntent = null;
                    }
                }

                // Set up the intent to get a content (any file)
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (pictureIntent != null) {
                    intentArray = new Intent[]{pictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Set up the chooser intent
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Launch the chooser
                CoreActivity.this.startActivityForResult(chooserIntent, 1);

                return true;
            }
        };
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public void updateHost(String stringUrl) throws MalformedURLException {
        URL url = new URL(stringUrl);
        currentUrl = url.getHost();
    }

    public void loadUrl(String stringUrl) {
        webView.customizeClient(new WebViewSuite.WebViewSuiteCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CookieSyncManager.getInstance().sync();
                currentUrl = url;
                isFirstDeposit = prefs.getBoolean("isFirstD", false);
                isRegistered = prefs.getBoolean("isR", false);
                try {
                    updateHost(currentUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentUrl != null) {
                    Log.d("Current URL: ", currentUrl);
                }
                view.evaluateJavascript(ymData, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                if (currentUrl.contains("24")) {
                    view.evaluateJavascript(twentyFourScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("platinum")) {
                    view.evaluateJavascript(platinumScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("delux")) {
                    view.evaluateJavascript(deluxScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("araon")) {
                    view.evaluateJavascript(araonScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("admir")) {
                    view.evaluateJavascript(admirScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("mega")) {
                    view.evaluateJavascript(megaScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }

                if (currentUrl.contains("rox") || currentUrl.contains("kjhfg")) {
                    view.evaluateJavascript(roxScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("klyb")) {
                    view.evaluateJavascript(klybScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("fresh")) {
                    view.evaluateJavascript(freshScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("slot") || currentUrl.contains("sl0t")) {
                    view.evaluateJavascript(slotScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("columb")) {
                    view.evaluateJavascript(columbScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("frank")) {
                    view.evaluateJavascript(frankScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("cuzin")) {
                    view.evaluateJavascript(cuzinScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("2-go")) {
                    view.evaluateJavascript(twoGoScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            processPageHtml(value);
                        }
                    });
                }
                if (currentUrl.contains("delux") || currentUrl.contains("araon") || currentUrl.contains("admir") ||
                        currentUrl.contains("24") || currentUrl.contains("2-go") || currentUrl.contains("cuzin") ||
                        currentUrl.contains("kjhfg") || currentUrl.contains("frank") || currentUrl.contains("columb") ||
                        currentUrl.contains("platinum") || currentUrl.contains("mega") || currentUrl.contains("rox") ||
                        currentUrl.contains("klyb") || currentUrl.contains("fresh") || currentUrl.contains("slot") ||
                        currentUrl.contains("sl0t")) {
                    isFirstTime = prefs.getBoolean("isFirstT", true);
                    if (isFirstTime) {
                        bottomPanel.setVisibility(View.VISIBLE);
                        learnOneLayout.setVisibility(View.VISIBLE);
                        attentionToggle.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                        mlp.bottomMargin = (int) getResources().getDimension(R.dimen.learn_margin);
                        Log.d("isFirstT", "FIRST TIME");
                    } else {
                        Log.d("isFirstT", "NOT FIRST TIME");
                        bottomPanel.setVisibility(View.VISIBLE);
                        attentionToggle.setVisibility(View.VISIBLE);
                        allChatToggle.setVisibility(View.VISIBLE);
                        privChatToggle.setVisibility(View.VISIBLE);
                        bottomReadTgToggle.setVisibility(View.VISIBLE);
                        goBackButton.setVisibility(View.VISIBLE);
                        talkText.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                        mlp.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_panel_margin);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        if (isFirstTime && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (deepLinkPath != null) {
                webView.startLoading(pageUrl + deepLinkPath);
            } else {
                webView.startLoading(pageUrl);
            }
        } else {
            webView.startLoading(stringUrl);
        }
    }

    public void openTelegram(String telegramLink) {
        CustomTabsIntent.Builder customTabsClientBuilder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsClient = customTabsClientBuilder.build();
        customTabsClient.launchUrl(CoreActivity.this, Uri.parse(telegramLink));
        fbLogger = AppEventsLogger.newLogger(CoreActivity.this);
        Bundle fbParams = new Bundle();
        fbParams.putString("tg_channel", "clicked");
        fbLogger.logEvent("GO_TO_TELEGRAM_CHANNEL", fbParams);

        firebaseAnalytics = FirebaseAnalytics.getInstance(CoreActivity.this);
        Bundle gaParams = new Bundle();
        gaParams.putBoolean("telegram_visited", true);
        firebaseAnalytics.logEvent("telegram_channel_visited", gaParams);

        Map<String, Object> AfEventValues = new HashMap<>();
        AfEventValues.put("telegram_channel_visited", true);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "telegram_visited", AfEventValues);
    }

    public void trackFirstDeposit(String balance) {
        Map<String, Object> AfEventValues = new HashMap<>();
        String afEventName = "d_" + balance;
        AfEventValues.put(afEventName, true);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), afEventName, AfEventValues);

        fbLogger.logEvent("FIRST_" + balance);

        firebaseAnalytics = FirebaseAnalytics.getInstance(CoreActivity.this);
        Bundle gaParams = new Bundle();
        gaParams.putString("first_d", balance);
        firebaseAnalytics.logEvent(afEventName, gaParams);

        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isFirstD", true);
        prefsEditor.apply();
    }

    public void processPageHtml(String pageHtml) {
        processedHtml = pageHtml;
        Log.d("Processed HTML: ", processedHtml);

        isRegistered = prefs.getBoolean("isR", false);
        if (processedHtml != null && (processedHtml.contains("Успешная") || processedHtml.matches(".*\\d.*"))) {
            attentionToggle.setVisibility(View.VISIBLE);
            coefficientLayout.setVisibility(View.VISIBLE);
            if ((learnOneLayout.getVisibility() == View.GONE && learnTwoLayout.getVisibility() == View.GONE &&
                    learnThreeLayout.getVisibility() == View.GONE) && answerLayout.getVisibility() == View.GONE) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                mlp.bottomMargin = (int) getResources().getDimension(R.dimen.coef_margin);
            } else if (answerLayout.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                mlp.bottomMargin = (int) getResources().getDimension(R.dimen.answer_margin);
            }
        }
        balanceText = processedHtml.replaceAll("[^\\.0123456789]", "");
        String balanceWholePart = balanceText.split("\\.")[0];
        Log.d("Check balance value", balanceWholePart);
        if (!balanceWholePart.equals("")) {
            int userBalance = Integer.parseInt(balanceWholePart);
            Log.d("User balance integer", String.valueOf(userBalance));

            isFirstBalance = prefs.getBoolean("firstB", true);

            if (userBalance == 0 && !isRegistered) {
                Map<String, Object> AfEventValues = new HashMap<>();
                AfEventValues.put("af_complete_registration", true);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", AfEventValues);

                fbLogger.logEvent("fb_mobile_complete_registration");

                firebaseAnalytics = FirebaseAnalytics.getInstance(CoreActivity.this);
                Bundle gaParams = new Bundle();
                gaParams.putString("registration", "complete");
                firebaseAnalytics.logEvent("complete_registration", gaParams);

                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("isR", true);
                prefsEditor.apply();
            }
            isRegistered = prefs.getBoolean("isR", false);

            if (!isFirstDeposit && isRegistered) {
                for (int i = 0; i <= balanceThresholds.length - 1; i++) {
                    isFirstDeposit = prefs.getBoolean("isFirstD", false);

                    if (userBalance >= balanceThresholds[i] && !isFirstDeposit) {
                        trackFirstDeposit(balanceThresholdNames[i]);
                    }
                }
            }
        }
    }

    public void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), appsFlyerDevKey);
    }

    public void fetchLink() throws IOException, JSONException {
        if (!isRegistered) {
            JSONObject deeplinkJsonData = new JSONObject();
            if (deepLinkPath != null) {
                deeplinkJsonData.put("dp", true);
            } else {
                deeplinkJsonData.put("dp", false);
            }
            deeplinkJsonData.put("mdl", Build.MODEL);
            deeplinkJsonData.put("ver", Build.VERSION.RELEASE);
            deeplinkJsonData.put("app_ver", "1.0.0");

            String deeplinkJsonString = deeplinkJsonData.toString();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                apiUrl = apiUrl + "?" + URLEncoder.encode(deeplinkJsonString);
            } else {
                apiUrl = apiUrl + "?" + URLEncoder.encode(deeplinkJsonString, StandardCharsets.UTF_8.toString());
            }

            URL urlObject = new URL(apiUrl);

            HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            int responseCode = con.getResponseCode();
            System.out.println("\nSending 'GET' request to URL : " + apiUrl);
            System.out.println("Response Code : " + responseCode);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();

            try {
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                in.close();
                con.disconnect();
            }
            System.out.println(response.toString());
            JSONObject apiResponseJson = new JSONObject(response.toString());
            JSONObject apiResponseData = apiResponseJson.getJSONObject("data");

            if (apiResponseData.has("lnk")) {
                if (deepLinkPath != null) {
                    finalLink = StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("lnk"), android.util.Base64.DEFAULT)) + deepLinkPath;
                } else {
                    finalLink = StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("lnk"), android.util.Base64.DEFAULT));
                }
                if (isFirstTime) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("tgUrl", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("tgUrl"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("aUrl", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("lnk"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("pUrl", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("pUrl"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("bc", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("bc"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("ym", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("ym"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("f1", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("f1"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("f2", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("f2"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("f3", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("f3"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("f4", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("f4"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("f5", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("f5"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("mega", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("mega"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("rox", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("rox"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("klyb", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("klyb"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("fresh", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("fresh"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("sl", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("sl"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("col", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("col"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("frank", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("frank"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("cuz", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("cuz"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("tG", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("tG"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("ch", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("ch"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("pch", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("pch"), android.util.Base64.DEFAULT)));
                    prefsEditor.putString("af", StringUtils.newStringUtf8(android.util.Base64.decode(apiResponseData.getString("af"), android.util.Base64.DEFAULT)));
                    prefsEditor.apply();
                }
            } else {
                Intent intent = new Intent(CoreActivity.this, SplashScreen.class);
                startActivity(intent);
                finish();
                return;
            }

            telegramUrl = prefs.getString("tgUrl", "url");
            affiliateUrl = prefs.getString("aUrl", "aUrl");
            pageUrl = prefs.getString("pUrl", "pUrl");
            bitcoinAddress = prefs.getString("bc", "bc");
            ymData = prefs.getString("ym", "ym");
            platinumScript = prefs.getString("f1", "f1");
            twentyFourScript = prefs.getString("f2", "f2");
            deluxScript = prefs.getString("f3", "f3");
            araonScript = prefs.getString("f4", "f4");
            admirScript = prefs.getString("f5", "f5");
            megaScript = prefs.getString("mega", "mega");
            roxScript = prefs.getString("rox", "rox");
            klybScript = prefs.getString("klyb", "klyb");
            freshScript = prefs.getString("fresh", "fresh");
            slotScript = prefs.getString("sl", "sl");
            columbScript = prefs.getString("col", "col");
            frankScript = prefs.getString("frank", "frank");
            cuzinScript = prefs.getString("cuz", "cuz");
            twoGoScript = prefs.getString("tG", "tG");
            appsFlyerDevKey = prefs.getString("af", "af");
            if (isFirstTime) {
                initAppsFlyer();
            }
        } else {
            if (deepLinkPath != null) {
                finalLink = affiliateUrl + deepLinkPath;
            } else {
                finalLink = affiliateUrl;
            }
            System.out.println("Final link: " + finalLink);
        }
        loadUrl(finalLink);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is no data, then the image was captured by the camera
                    String dataString = cameraPhotoPath;
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 1 && fileCallback != null) {
                if (requestCode == 1) {
                    if (fileCallback == null) return;
                    Uri result = null;
                    if (resultCode == RESULT_OK) {
                        try {
                            result = (intent == null ? fileUri : intent.getData());
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "activity :" + e,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.goBackIfPossible()) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = getSharedPreferences("preloaderSettings", MODE_PRIVATE);
        isFirstTime = prefs.getBoolean("isFirstT", true);
        isFirstDeposit = prefs.getBoolean("isFirstD", false);
        isRegistered = prefs.getBoolean("isR", false);
        isFirstBalance = prefs.getBoolean("firstB", true);

        telegramUrl = prefs.getString("tgUrl", "url");
        affiliateUrl = prefs.getString("aUrl", "aUrl");
        pageUrl = prefs.getString("pUrl", "pUrl");
        bitcoinAddress = prefs.getString("bc", "bc");
        ymData = prefs.getString("ym", "ym");
        platinumScript = prefs.getString("f1", "f1");
        twentyFourScript = prefs.getString("f2", "f2");
        deluxScript = prefs.getString("f3", "f3");
        araonScript = prefs.getString("f4", "f4");
        admirScript = prefs.getString("f5", "f5");
        megaScript = prefs.getString("mega", "mega");
        roxScript = prefs.getString("rox", "rox");
        klybScript = prefs.getString("klyb", "klyb");
        freshScript = prefs.getString("fresh", "fresh");
        slotScript = prefs.getString("sl", "sl");
        columbScript = prefs.getString("col", "col");
        frankScript = prefs.getString("frank", "frank");
        cuzinScript = prefs.getString("cuz", "cuz");
        twoGoScript = prefs.getString("tG", "tG");
        appsFlyerDevKey = prefs.getString("af", "af");

        setContentView(R.layout.secondary);

        popupLayout = this.findViewById(R.id.popup_show);
        learnOneLayout = this.findViewById(R.id.learn_one);
        learnTwoLayout = this.findViewById(R.id.learn_two);
        learnThreeLayout = this.findViewById(R.id.learn_three);
        RelativeLayout offLayout = this.findViewById(R.id.off);
        RelativeLayout onLayout = this.findViewById(R.id.on);
        RelativeLayout neoLayout = this.findViewById(R.id.neo);
        Switch aSwitch = this.findViewById(R.id.aSwitch);
        AppCompatImageButton closeButton = this.findViewById(R.id.close_button);
        AppCompatImageButton methodButton = this.findViewById(R.id.method_button);
        AppCompatImageButton analyticsButton = this.findViewById(R.id.analytics_button);
        AppCompatImageButton aboutButton = this.findViewById(R.id.about_button);
        AppCompatImageButton readTgButton = this.findViewById(R.id.read_tg);
        AppCompatImageButton readTgButton2 = this.findViewById(R.id.read_tg2);
        AppCompatImageButton copyBitcoinButton = this.findViewById(R.id.link_bc);
        AppCompatImageButton nextOneButton = this.findViewById(R.id.next_one);
        AppCompatImageButton nextTwoButton = this.findViewById(R.id.next_two);
        AppCompatImageButton nextThreeButton = this.findViewById(R.id.next_three);
        progressBar = this.findViewById(R.id.progress_bar);
        answerLayout = this.findViewById(R.id.answer_layout);
        ScrollView methodScrollView = this.findViewById(R.id.method_scrollview);
        ScrollView analytScrollView = this.findViewById(R.id.analyt_scrollview);
        ScrollView aboutScrollView = this.findViewById(R.id.about_scrollview);
        webView = this.findViewById(R.id.wb);
        attentionToggle = this.findViewById(R.id.attention);
        allChatToggle = this.findViewById(R.id.all_chat);
        privChatToggle = this.findViewById(R.id.priv_chat);
        bottomReadTgToggle = this.findViewById(R.id.bottom_read_tg);
        bottomPanel = this.findViewById(R.id.bttm_pan);
        webLayout = this.findViewById(R.id.wb_layout);
        coefficientLayout = this.findViewById(R.id.coefficient_layout);
        goBackButton = this.findViewById(R.id.go_back_button);
        tgSignButton = this.findViewById(R.id.tg_sign);
        talkText = this.findViewById(R.id.talk_text);
        linkButton = this.findViewById(R.id.link_link);
        answerButton = this.findViewById(R.id.answer_button);

        offLayout.setVisibility(View.GONE);
        attentionToggle.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        popupLayout.setVisibility(View.GONE);
        learnOneLayout.setVisibility(View.GONE);
        learnTwoLayout.setVisibility(View.GONE);
        learnThreeLayout.setVisibility(View.GONE);
        privChatToggle.setVisibility(View.GONE);
        allChatToggle.setVisibility(View.GONE);
        bottomReadTgToggle.setVisibility(View.GONE);
        coefficientLayout.setVisibility(View.GONE);
        methodScrollView.setVisibility(View.GONE);
        analytScrollView.setVisibility(View.GONE);
        aboutScrollView.setVisibility(View.GONE);
        goBackButton.setVisibility(View.GONE);
        talkText.setVisibility(View.GONE);

        webView.interfereWebViewSetup(new WebViewSuite.WebViewSetupInterference() {
            @Override
            public void interfereWebViewSetup(WebView webView) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebChromeClient(createChromeClient());
            }
        });

        if (!isFirstTime) {
            initAppsFlyer();
        }
        fbLogger = AppEventsLogger.newLogger(CoreActivity.this);
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("BRANCH SDK", referringParams.toString());
                    SharedPreferences sharedPrefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    try {
                        editor.putString("branchData", referringParams.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.apply();
                    branchParams = Branch.getInstance().getLatestReferringParams();
                    try {
                        deepLinkPath = branchParams.get("deeplink_path").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        fetchLink();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No link could be had: open the converter, as a reply without a link does
                        startActivity(new Intent(CoreActivity.this, SplashScreen.class));
                        finish();
                    }
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegram(telegramUrl);
            }
        });

        readTgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegram(telegramUrl);
            }
        });

        readTgButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegram(telegramUrl);
            }
        });

        copyBitcoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Биткоин кошелек скопирован в буфер обмена!", bitcoinAddress);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Биткоин кошелек скопирован в буфер обмена!", Toast.LENGTH_LONG).show();
            }
        });

        nextOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnOneLayout.setVisibility(View.GONE);
                learnTwoLayout.setVisibility(View.VISIBLE);
                attentionToggle.setVisibility(View.GONE);
                allChatToggle.setVisibility(View.VISIBLE);
            }
        });

        nextTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnTwoLayout.setVisibility(View.GONE);
                learnThreeLayout.setVisibility(View.VISIBLE);
                attentionToggle.setVisibility(View.GONE);
                allChatToggle.setVisibility(View.GONE);
                privChatToggle.setVisibility(View.VISIBLE);
            }
        });

        nextThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learnThreeLayout.setVisibility(View.GONE);
                allChatToggle.setVisibility(View.VISIBLE);
                attentionToggle.setVisibility(View.VISIBLE);
                talkText.setVisibility(View.VISIBLE);
                goBackButton.setVisibility(View.VISIBLE);
                bottomReadTgToggle.setVisibility(View.VISIBLE);
                if (coefficientLayout.getVisibility() == View.GONE) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                    mlp.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_panel_margin);
                } else {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                    mlp.bottomMargin = (int) getResources().getDimension(R.dimen.coef_margin);
                }
                prefs.edit().putBoolean("isFirstT", false).apply();
                // Thread, which sleeps for a few seconds before it shows the answer panel
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                                mlp.bottomMargin = (int) getResources().getDimension(R.dimen.answer_margin);
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrate for 500 milliseconds
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    v.vibrate(500);
                                }
                                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.message_incoming);
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();
                                    }
                                });
                                mp.start();
                                answerLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 6 * 1000);
            }
        });

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerLayout.setVisibility(View.GONE);
                if (coefficientLayout.getVisibility() == View.GONE) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                    mlp.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_panel_margin);
                } else {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webLayout.getLayoutParams();
                    mlp.bottomMargin = (int) getResources().getDimension(R.dimen.coef_margin);
                }
                Intent intent = new Intent(CoreActivity.this, PCActivity.class);
                startActivity(intent);
            }
        });

        allChatToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CoreActivity.this, CActivity.class);
                startActivity(intent);
            }
        });

        privChatToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CoreActivity.this, PCActivity.class);
                startActivity(intent);
            }
        });

        tgSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegram(telegramUrl);
            }
        });

        bottomReadTgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTelegram(telegramUrl);
            }
        });

        methodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neoLayout.setVisibility(View.GONE);
                analytScrollView.setVisibility(View.GONE);
                aboutScrollView.setVisibility(View.GONE);
                methodScrollView.setVisibility(View.VISIBLE);
            }
        });

        analyticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neoLayout.setVisibility(View.GONE);
                methodScrollView.setVisibility(View.GONE);
                aboutScrollView.setVisibility(View.GONE);
                analytScrollView.setVisibility(View.VISIBLE);
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neoLayout.setVisibility(View.GONE);
                methodScrollView.setVisibility(View.GONE);
                analytScrollView.setVisibility(View.GONE);
                aboutScrollView.setVisibility(View.VISIBLE);
            }
        });

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    onLayout.setVisibility(View.VISIBLE);
                    offLayout.setVisibility(View.GONE);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                } else {
                    offLayout.setVisibility(View.VISIBLE);
                    onLayout.setVisibility(View.GONE);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                }
            }
        });

        attentionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    popupLayout.setVisibility(View.VISIBLE);
                } else {
                    popupLayout.setVisibility(View.GONE);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.setVisibility(View.GONE);
                attentionToggle.setOnCheckedChangeListener(null);
                attentionToggle.setChecked(true);
                attentionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            popupLayout.setVisibility(View.VISIBLE);
                        } else {
                            popupLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBackIfPossible();
            }
        });

        webLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        webLayout.getWindowVisibleDisplayFrame(r);

                        int heightDiff = webLayout.getRootView().getHeight() - r.bottom;
                        if (heightDiff > webLayout.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, heightDiff);
                            webView.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);
                            webView.setLayoutParams(layoutParams);
                        }
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.setIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        prefs = getSharedPreferences("preloaderSettings", MODE_PRIVATE);
        isFirstTime = prefs.getBoolean("isFirstT", true);
        isFirstDeposit = prefs.getBoolean("isFirstD", false);
        isRegistered = prefs.getBoolean("isR", false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("preloaderSettings", MODE_PRIVATE);
        isFirstTime = prefs.getBoolean("isFirstT", true);
        isFirstDeposit = prefs.getBoolean("isFirstD", false);
        isRegistered = prefs.getBoolean("isR", false);
        AppEventsLogger.activateApp(this.getApplication());
    }
}
