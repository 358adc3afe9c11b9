package app.player2;

/** The player settings of one video; the *FromUser fields are -1 until the user picks a value. */
public class PlayerSetting {

    public int aspectRatio = 0;
    public int aspectRatioFromUser = -1;
    public int mirrorMode = 0;
    public int mirrorModeFromUser = -1;
    public int playCore = -1;
    public float playSpeed = 1.0f;
    public int skipHead = 0;
    public int skipTail = 0;
    public String sourceCn = "";

    public static PlayerSetting create() {
        return new PlayerSetting();
    }
}
