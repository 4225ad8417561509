/*
 * Receives the number text of a tapped card, not its position.
 */
package com.support.dataresult5;

public interface ValueSelectListener {
    void onValueSelected(String value);
}
