package app.guide;

/** Handed to a guide popup's callback so it can close the popup. */
public interface DialogAction {
    void dismiss();
}
