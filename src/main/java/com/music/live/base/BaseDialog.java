package com.music.live.base;

import android.app.DialogFragment;

/**
 * Base of the app's own dialogs.
 */
public abstract class BaseDialog extends DialogFragment {
}
