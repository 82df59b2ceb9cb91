/*
 * Binds a settings panel whose root is a RotateLayout to its twenty-four children: a card, a
 * container, a scroll view, an image view, six select views, a check view, eight switches, a
 * night-mode view, a storage view, two plain separator views and a guideline. inflate creates the
 * hierarchy from a layout resource and passes it to bind. bind resolves the children one by one
 * and stops at the first required child that is absent. Every child except the guideline is
 * required, and bind then hands all references to the constructor by position.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.pelreza.escort_auto.widget.RecordConfigCheckView;
import com.pelreza.escort_auto.widget.RecordConfigSelectView;
import com.pelreza.escort_auto.widget.RecordNightModeConfigView;
import com.pelreza.escort_auto.widget.RecordStorageView;
import com.pelreza.escort_auto.widget.SwitchView;

import views.ViewFinder;

public final class RecordSettingsBinding {

    /**
     * The root is the RotateLayout itself. bind casts rootView to this type, so a root of a
     * different type fails with ClassCastException.
     */
    public final RotateLayout rootLayout;

    public final CardView cardView;

    public final LinearLayoutCompat container;

    /**
     * One of six RecordConfigSelectView fields, and bind requires all six.
     */
    public final RecordConfigSelectView modeSelect;

    public final RecordConfigSelectView resolutionSelect;

    public final RecordConfigSelectView bitrateSelect;

    public final RecordConfigSelectView frameRateSelect;

    public final RecordConfigSelectView qualitySelect;

    public final RecordConfigSelectView audioSelect;

    public final RecordConfigCheckView checkConfig;

    public final AppCompatImageView imageButton;

    public final NestedScrollView scrollView;

    /**
     * The only optional child: bind stores the lookup result unchecked, so this field can be null.
     */
    public final Guideline guideline;

    /**
     * Kept as a plain View because bind stores whatever view carries this ID without a cast, so
     * the view's type is not constrained.
     */
    public final View separatorTop;

    public final View separatorBottom;

    public final RecordNightModeConfigView nightModeConfig;

    /**
     * First of eight SwitchView fields, all required. They reach the constructor interleaved with
     * the scroll view, in ID order.
     */
    public final SwitchView switchTimestamp;

    public final SwitchView switchWatermark;

    public final SwitchView switchSound;

    public final SwitchView switchMotion;

    public final SwitchView switchAudio;

    public final SwitchView switchParking;

    public final SwitchView switchGps;

    public final SwitchView switchLoop;

    /**
     * The last child bind resolves, so it is checked only after every other required lookup has
     * succeeded.
     */
    public final RecordStorageView storageView;

    /**
     * Parameter order differs from the field declaration order and follows the order in which bind
     * resolves IDs. Many SwitchView and RecordConfigSelectView parameters share a type, so a
     * misordered call still compiles and silently swaps views.
     */
    public RecordSettingsBinding(RotateLayout rootLayout,
            AppCompatImageView imageButton,
            CardView cardView,
            Guideline guideline,
            LinearLayoutCompat container,
            RecordConfigSelectView modeSelect,
            RecordConfigSelectView resolutionSelect,
            RecordConfigSelectView bitrateSelect,
            RecordConfigSelectView frameRateSelect,
            RecordConfigSelectView qualitySelect,
            RecordConfigSelectView audioSelect,
            RecordConfigCheckView checkConfig,
            SwitchView switchTimestamp, SwitchView switchWatermark, SwitchView switchSound,
            SwitchView switchMotion, SwitchView switchAudio,
            NestedScrollView scrollView,
            SwitchView switchParking, SwitchView switchGps, SwitchView switchLoop,
            RecordNightModeConfigView nightModeConfig,
            View separatorTop, View separatorBottom,
            RecordStorageView storageView) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.scrollView = scrollView;
        this.container = container;
        this.modeSelect = modeSelect;
        this.resolutionSelect = resolutionSelect;
        this.bitrateSelect = bitrateSelect;
        this.frameRateSelect = frameRateSelect;
        this.qualitySelect = qualitySelect;
        this.audioSelect = audioSelect;
        this.checkConfig = checkConfig;
        this.guideline = guideline;
        this.nightModeConfig = nightModeConfig;
        this.switchTimestamp = switchTimestamp;
        this.switchWatermark = switchWatermark;
        this.switchSound = switchSound;
        this.switchMotion = switchMotion;
        this.switchAudio = switchAudio;
        this.switchParking = switchParking;
        this.switchGps = switchGps;
        this.switchLoop = switchLoop;
        this.imageButton = imageButton;
        this.storageView = storageView;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
    }

    public static RecordSettingsBinding bind(View rootView) {
        // id holds the ID being looked up, so a break out of the labeled block reports the first
        // missing required view by resource name.
        int id = 2131361951;
        // Required children are checked in turn; the first missing one is reported after this block.
        missing:
        {
            // The image view comes first in lookup order and its ID is the initial value of id, so
            // a missing image view is reported without any reassignment.
            final var imageButton = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missing;
            }
            id = 2131362234;
            final var cardView = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (cardView == null) {
                break missing;
            }
            // The guideline is fetched with a literal ID and not checked. id therefore keeps the
            // card's ID, and a null guideline is stored without failing.
            final var guideline = (Guideline) ViewFinder.findChildViewById(rootView, 2131362376);
            id = 2131362406;
            final var container = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
            if (container == null) {
                break missing;
            }
            // The six select views use consecutive IDs but each is still checked individually, so
            // the first null among them decides the reported name.
            id = 2131362663;
            final var modeSelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (modeSelect == null) {
                break missing;
            }
            id = 2131362664;
            final var resolutionSelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (resolutionSelect == null) {
                break missing;
            }
            id = 2131362665;
            final var bitrateSelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (bitrateSelect == null) {
                break missing;
            }
            id = 2131362666;
            final var frameRateSelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (frameRateSelect == null) {
                break missing;
            }
            id = 2131362667;
            final var qualitySelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (qualitySelect == null) {
                break missing;
            }
            id = 2131362668;
            final var audioSelect = (RecordConfigSelectView) ViewFinder.findChildViewById(rootView, id);
            if (audioSelect == null) {
                break missing;
            }
            id = 2131362688;
            final var checkConfig = (RecordConfigCheckView) ViewFinder.findChildViewById(rootView, id);
            if (checkConfig == null) {
                break missing;
            }
            // Example: if switchTimestamp is null, id is 2131362813 when the break happens, so
            // getResourceName(2131362813) supplies the text appended to the message.
            id = 2131362813;
            final var switchTimestamp = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchTimestamp == null) {
                break missing;
            }
            id = 2131362814;
            final var switchWatermark = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchWatermark == null) {
                break missing;
            }
            id = 2131362815;
            final var switchSound = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchSound == null) {
                break missing;
            }
            id = 2131362819;
            final var switchMotion = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchMotion == null) {
                break missing;
            }
            id = 2131362820;
            final var switchAudio = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchAudio == null) {
                break missing;
            }
            id = 2131362822;
            // The scroll view sits between the switches in lookup order because the sequence
            // follows increasing IDs rather than grouping by view type.
            final var scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missing;
            }
            id = 2131362825;
            final var switchParking = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchParking == null) {
                break missing;
            }
            id = 2131362828;
            final var switchGps = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchGps == null) {
                break missing;
            }
            id = 2131362829;
            final var switchLoop = (SwitchView) ViewFinder.findChildViewById(rootView, id);
            if (switchLoop == null) {
                break missing;
            }
            id = 2131363058;
            // If nightModeConfig is missing, every switch has already been found, since lookups
            // stop at the first null.
            final var nightModeConfig = (RecordNightModeConfigView) ViewFinder.findChildViewById(rootView, id);
            if (nightModeConfig == null) {
                break missing;
            }
            id = 2131363059;
            // No cast is applied, matching the View-typed field, but a null result still counts as
            // missing.
            final var separatorTop = ViewFinder.findChildViewById(rootView, id);
            if (separatorTop == null) {
                break missing;
            }
            id = 2131363075;
            final var separatorBottom = ViewFinder.findChildViewById(rootView, id);
            if (separatorBottom == null) {
                break missing;
            }
            id = 2131363076;
            final var storageView = (RecordStorageView) ViewFinder.findChildViewById(rootView, id);
            if (storageView == null) {
                break missing;
            }
            // Reached only when all twenty-three checked lookups return non-null. The arguments
            // follow the constructor's parameter order, not the field order.
            return new RecordSettingsBinding((RotateLayout) rootView, imageButton, cardView, guideline,
                    container, modeSelect, resolutionSelect, bitrateSelect, frameRateSelect, qualitySelect,
                    audioSelect, checkConfig, switchTimestamp, switchWatermark, switchSound, switchMotion,
                    switchAudio, scrollView, switchParking, switchGps, switchLoop, nightModeConfig,
                    separatorTop, separatorBottom, storageView);
        }
        // Shared failure path: the message is built from the resource name of the last ID assigned
        // before the break.
        final var resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static RecordSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so parent only supplies layout
        // parameters. The explicit addView below does the attaching and needs a non-null parent.
        final var view = inflater.inflate(2131558568, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
