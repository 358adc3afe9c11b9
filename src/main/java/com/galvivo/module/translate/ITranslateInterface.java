package com.galvivo.module.translate;

import java.io.IOException;

/** A translation engine: turns text from one language into another. */
public interface ITranslateInterface {

    enum TranslateEngineType {
        GOOGLE
    }

    /** sourceLang may be "auto"; returns the translated text. */
    String translate(String sourceLang, String targetLang, String content) throws IOException;
}
