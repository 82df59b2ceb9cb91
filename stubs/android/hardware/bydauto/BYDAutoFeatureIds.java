/*
 * Stand-in for the BYD car platform SDK's feature-id table android.hardware.bydauto.BYDAutoFeatureIds:
 * only the panorama events that byd.helper.ApaHelper subscribes to by name. The vendor's values are
 * not known here; they are the panorama event ids ApaHelper handles by number and names nowhere else
 * (work mode 1329598484, work state 1329598488, output signal 1329598490, rotation 1329598492,
 * LVDS state 1329598498), paired with the names by their meaning.
 */
package android.hardware.bydauto;

public final class BYDAutoFeatureIds {

    private BYDAutoFeatureIds() {
    }

    public static final class Panorama {
        public static final int PANORAMA_WORK_MODE_SET = 1329598484;
        public static final int PANORAMA_APA_AVM_MODE = 1329598488;
        public static final int PANORAMA_OUTPUT_STATE_SET = 1329598490;
        public static final int PANORAMA_ROTATION_SET = 1329598492;
        public static final int PANORAMA_REMOTE_CALL = 1329598498;

        private Panorama() {
        }
    }
}
