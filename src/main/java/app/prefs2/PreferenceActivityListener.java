/*
 * Callback for a preference screen host that reports which Preference was picked in which fragment
 * and passes on activity results.
 */
package app.prefs2;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.takisoft.preferencex.PreferenceFragmentCompat;

public interface PreferenceActivityListener {
    void onPreferenceSelected(@NonNull PreferenceFragmentCompat fragment, @NonNull Preference preference);
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
