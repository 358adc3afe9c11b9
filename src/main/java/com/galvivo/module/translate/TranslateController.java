/*
 * Shows a dialog with the source text, translates it off the main thread through an engine chosen
 * by type, and shows either the answer or an error with a retry button. show and retry both go
 * through start, which clears the old result and submits a TranslateRunnable.
 * Worker.runTranslation calls the engine and passes the answer or the failure to showResult, which
 * drops it if the dialog is no longer showing. The last good translation, kept in result, is what
 * copy puts on the clipboard.
 */
package com.galvivo.module.translate;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.net.security.AppKeys;

import com.dandanaixc.android.R;
import com.galvivo.views.widgets.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

/** The translation dialog: shows the text, asks the engine in the background and shows the result (copy / retry / close). */
public class TranslateController extends Dialog {
    private final String content;
    private final String targetLang;
    private final TextView resultText;
    private final TextView retryButton;
    private String result;

    public TranslateController(Context context, String content, String targetLang) {
        super(context);
        this.content = content;
        this.targetLang = targetLang;
        // setContentView comes first, because findViewById only finds views once the layout is
        // set.
        setContentView(R.layout.dialog_translate);
        ((TextView) findViewById(R.id.tv_source)).setText(content);
        resultText = findViewById(R.id.tv_result);
        retryButton = findViewById(R.id.tv_retry);
        // All three buttons get a TranslateClickListener bound to this dialog.
        for (int id : new int[]{R.id.tv_copy, R.id.tv_retry, R.id.tv_close}) {
            findViewById(id).setOnClickListener(new TranslateClickListener(this));
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a new translation, so reopening a dismissed dialog translates again.
        start();
    }

    private void start() {
        // result is cleared so that copy does nothing while a request runs or after a failure.
        result = null;
        resultText.setText(R.string.translate_running);
        retryButton.setVisibility(View.GONE);
        // The source language is "auto", and the engine here is always GOOGLE.
        BackgroundExecutor.getInstance().execute(new TranslateRunnable(this, ITranslateInterface.TranslateEngineType.GOOGLE,
                "auto", targetLang, content));
    }

    void showResult(String translated, Throwable error) {
        // An answer that arrives after the dialog is dismissed is dropped.
        if (!isShowing()) {
            return;
        }
        if (error != null || translated == null) {
            // With an exception message, the reason is shown. A null translation, or an error
            // without a message, shows the plain failure text. Only this branch makes retry
            // visible.
            resultText.setText(error != null && error.getMessage() != null
                    ? getContext().getString(R.string.translate_failed_reason, error.getMessage())
                    : getContext().getString(R.string.translate_failed));
            retryButton.setVisibility(View.VISIBLE);
            return;
        }
        result = translated;
        resultText.setText(translated);
    }

    public static void handleClick(TranslateController controller, View view) {
        if (view.getId() == R.id.tv_copy) {
            ClipboardManager clipboard = (ClipboardManager) controller.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy needs both a clipboard service and a finished translation; otherwise the click
            // does nothing.
            if (clipboard != null && controller.result != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("translation", controller.result));
                ToastUtils.showResource(R.string.translate_copied);
            }
        } else if (view.getId() == R.id.tv_retry) {
            controller.start();
        } else {
            controller.dismiss();
        }
    }

    /** Runs an engine off the main thread and hands the answer back to the dialog. */
    public static class Worker {

        public static void runTranslation(TranslateController controller, ITranslateInterface.TranslateEngineType engineType,
                                          String sourceLang, String targetLang, String content) {
            String translated = null;
            Throwable error = null;
            try {
                translated = engineFor(controller.getContext(), engineType).translate(sourceLang, targetLang, content);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final String answer = translated;
            final Throwable failure = error;
            // On success failure is null, and on error answer is null; both are captured as finals
            // for the task given to BackgroundExecutor2.
            BackgroundExecutor2.getInstance().execute(() -> controller.showResult(answer, failure));
        }

        static ITranslateInterface engineFor(Context context, ITranslateInterface.TranslateEngineType type) {
            if (type == ITranslateInterface.TranslateEngineType.GOOGLE) {
                return new GoogleEngine(AppKeys.translateUrl(context));
            }
            // A type without an engine throws, and runTranslation turns that into a failure shown
            // in the dialog.
            throw new IllegalArgumentException("no engine for " + type);
        }
    }

    /** Google's web translation call (translate_a/single) on the translation service of the app's setting. */
    static class GoogleEngine implements ITranslateInterface {
        /**
         * One client is shared by all engine instances.
         */
        private static final OkHttpClient CLIENT = new OkHttpClient();
        private final String baseUrl;

        GoogleEngine(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public String translate(String sourceLang, String targetLang, String content) throws IOException {
            // Builds baseUrl + "/translate_a/single" with the query parameters client=gtx, sl, tl,
            // dt=t and q, which HttpUrl encodes.
            HttpUrl url = HttpUrl.get(baseUrl + "/translate_a/single").newBuilder()
                    .addQueryParameter("client", "gtx")
                    .addQueryParameter("sl", sourceLang)
                    .addQueryParameter("tl", targetLang)
                    .addQueryParameter("dt", "t")
                    .addQueryParameter("q", content)
                    .build();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes an IOException carrying the status,
                // for example "HTTP 429".
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // The first element of the answer array lists segments, and the first item of each
                // segment is translated text; these are joined in order. For example, [[["Hello
                // ","你好"],["world","世界"]]] gives "Hello world". A segment with no first item adds
                // an empty string.
                JSONArray sentences = new JSONArray(body.string()).getJSONArray(0);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < sentences.length(); i++) {
                    builder.append(sentences.getJSONArray(i).optString(0));
                }
                return builder.toString();
            } catch (JSONException e) {
                // Parse errors are rethrown as IOException, so callers handle a single failure
                // type.
                throw new IOException("bad answer", e);
            }
        }
    }
}
