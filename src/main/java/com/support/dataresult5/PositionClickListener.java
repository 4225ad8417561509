/*
 * Receives the adapter position of a tapped row from list adapters.
 */
package com.support.dataresult5;

public interface PositionClickListener {
    void onPositionClick(int position);
}
