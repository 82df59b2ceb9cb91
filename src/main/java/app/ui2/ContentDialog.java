/*
 * Abstract themed dialog; subclasses must supply a list of label strings plus the title and footer
 * views.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class ContentDialog extends Dialog {
    public ContentDialog(Context context, int theme) {
        super(context, theme);
    }

    public abstract List<String> getLabels();

    public abstract View getTitleView();

    public abstract View getFooterView();
}
