/*
 * Runs the updates described by CheckUpdateData. checkUpdate returns early unless
 * TrafficController.exceedsLimit allows it, then dispatches on a background thread by lower-case
 * type. For "plugin" it calls canUpdatePlugin, which only returns true. For "tsr_model" it calls
 * downloadTsrModel. downloadTsrModel checks version support, downloads and verifies the archive,
 * publishes the model JSON, and kills the process five seconds later. getInstance creates one
 * shared instance with the application context on first call.
 */
package app.update;

import android.content.Context;

import com.symevo.Symevo;

import java.io.File;
import java.util.Locale;

import app.symevo.SymevoApplication;
import app.keepalive.TsrModelManager;
import app.logupload.AbstractLogger;
import app.traffic.TrafficController;

public class UpdateManager {

    public Context context;
    public static final AbstractLogger LOG = AbstractLogger.create("UpdateManager");

    public static UpdateManager instance = null;

    public static boolean handlePluginUpdate(UpdateManager manager, CheckUpdateData checkUpdateData) {
        return manager.canUpdatePlugin(checkUpdateData);
    }

    public static boolean handleTsrModelUpdate(UpdateManager manager, CheckUpdateData checkUpdateData) {
        return manager.downloadTsrModel(checkUpdateData);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
            instance.context = SymevoApplication.getContext();
        }
        return instance;
    }


    public final boolean canUpdatePlugin(CheckUpdateData checkUpdateData) {
        return true;
    }

    public final boolean downloadTsrModel(CheckUpdateData checkUpdateData) {
        LOG.debug("downLoad tsr_model start");
        int algorithmVersion = Symevo.getInstance().getRecognitonBigVersion();
        LOG.verbose("运行的plugin支持的算法版本号为:" + algorithmVersion);
        boolean nonsupport = true;
        // The labeled block lets break check leave as soon as a match is found. Example: supported
        // [2, 3] with running version 3 clears nonsupport. A null or empty list leaves nonsupport
        // true, so the update is rejected.
        check:
        {
            if (checkUpdateData.supportedVersions != null
                    && checkUpdateData.supportedVersions.length > 0) {

                for (int version : checkUpdateData.supportedVersions) {
                    LOG.verbose("该模型支持哪些算法版本号:" + version);
                    if (version == algorithmVersion) {
                        nonsupport = false;
                        break check;
                    }
                }

            }
        }

        if (nonsupport) {
            LOG.verbose("plugin不支持该模型!!!!!");
            return false;
        }
        int currentModelVersion = 0;
        // Only a null name is rejected here; an empty name is passed on to
        // TsrModelManager.getVersion.
        if (checkUpdateData.modelConfigName == null) {
            LOG.verbose("checkUpdateData.modelConfigName.isEmpty() nonsupport!!!");
            return false;
        } else {
            currentModelVersion = TsrModelManager.getVersion(SymevoApplication.getContext(),
                    checkUpdateData.modelConfigName);
        }

        // Equal versions count as current: local 5 against update 5 returns false without
        // downloading.
        if (currentModelVersion >= checkUpdateData.version) {
            LOG.verbose(" modelName ="
                    + checkUpdateData.modelConfigName + " local ModelVersion:" + currentModelVersion
                    + " >= updateVersion:" + checkUpdateData.version + " nonsupport update!");
            return false;
        }

        // Fixed target in the app's files directory; FileDownloader puts its temp file
        // "tsrModel.zip<version>.tmp" beside it.
        File file = new File(SymevoApplication.getContext().getFilesDir(), "tsrModel.zip");
        String path = file.getAbsolutePath();
        int ret = FileDownloader.downloadFile(path, checkUpdateData.url, checkUpdateData.md5,
                checkUpdateData.version,checkUpdateData.engineeringVersion);
        if (ret != 0) {
            LOG.verbose("downLoad TsrModeFile failed");
            return false;
        }
        LOG.debug("downLoad TsrMode success");

        // Runs only after a verified download: flushes the traffic record, processes the archive,
        // then pushes its model JSON to the native config key "ModelVersionMap". A null or empty
        // JSON is sent as an empty string.
        TrafficController.refreshCurrentRecord();
        TrafficController.flushRecord(SymevoApplication.getContext(), true);
        TsrModelManager.processModelZip(SymevoApplication.getContext());

        Symevo.getInstance();
        String modelVersionJson =
                TsrModelManager.getModelJson(SymevoApplication.getContext());
        if (modelVersionJson != null && modelVersionJson.length() > 0) {
            Symevo.setNativeConfig("ModelVersionMap", modelVersionJson);
        } else {
            Symevo.setNativeConfig("ModelVersionMap", "");
        }

        // The process is killed on a separate thread, so this method returns true first. An
        // interrupt ends the five-second wait early, and killProcess still runs.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SymevoApplication.killProcess();
            }
        };

        Thread thread = new Thread(task);
        thread.start();
        return true;
    }

    public void checkUpdate(CheckUpdateData checkUpdateData) {
        // Stops unless exceedsLimit(7 * 1024), that is 7168, returns true.
        if (!TrafficController.exceedsLimit(7 * 1024)) {
            LOG.verbose("没有足够的流量下载更新!");
            return;
        }
        LOG.verbose("checkUpdateData.type=" + checkUpdateData.type);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Matches the type in lower case using the default locale; any other type does
                // nothing. The handlers' boolean results are discarded.
                if ("plugin".equals(checkUpdateData.type.toLowerCase(Locale.getDefault()))) {
                    handlePluginUpdate(UpdateManager.this, checkUpdateData);
                } else if ("tsr_model".equals(checkUpdateData.type.toLowerCase(Locale.getDefault()))) {
                    handleTsrModelUpdate(UpdateManager.this, checkUpdateData);
                }
            }
        };

        new Thread(task).start();
    }

}
