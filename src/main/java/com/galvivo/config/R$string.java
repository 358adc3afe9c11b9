package com.galvivo.config;

public final class R$string {
    /**
     * The private constructor means the class cannot be instantiated, and it declares no members.
     */
    private R$string() {
        //This class shouldn't be initialized.
    }
}
