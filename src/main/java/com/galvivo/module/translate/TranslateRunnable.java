/*
 * Runnable that captures a translate controller, an engine type and three strings at construction
 * and, when run, passes them unchanged and in the same order to
 * TranslateController.Worker.runTranslation. Keeping the arguments in final fields lets the call
 * be queued and executed later.
 */
package com.galvivo.module.translate;

public final class TranslateRunnable implements Runnable {
    public final TranslateController owner;
    public final ITranslateInterface.TranslateEngineType engineType;
    public final String sourceText;
    public final String targetLang;
    public final String content;

    public TranslateRunnable(TranslateController translateController, ITranslateInterface.TranslateEngineType translateEngineType, String sourceText, String targetLang, String content) {
        this.owner = translateController;
        this.engineType = translateEngineType;
        this.sourceText = sourceText;
        this.targetLang = targetLang;
        this.content = content;
    }

    @Override
    public final void run() {
        TranslateController.Worker.runTranslation(this.owner, this.engineType, this.sourceText, this.targetLang, this.content);
    }
}
