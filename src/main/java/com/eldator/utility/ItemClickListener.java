package com.eldator.utility;

import android.view.View;

/**
 * Callback for item clicks, receiving the clicked view and its position.
 */
public interface ItemClickListener {
    /**
     * Both arguments come from the caller; no range is checked here.
     */
    void onClick(View view, int position);
}
