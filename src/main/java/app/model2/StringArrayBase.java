/*
 * Fixes ArrayCallback's type argument to String[] and adds no members.
 */
package app.model2;

import callback.ArrayCallback;

public interface StringArrayBase extends ArrayCallback<String[]> {
}
