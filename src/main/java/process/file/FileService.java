/*
 * Hand-written binder interface for file operations. Stub turns incoming transactions into calls
 * on a subclass's methods, and Proxy turns local calls into transactions on a remote binder. Both
 * sides share the TRANSACTION_ codes and the descriptor, and Proxy writes each method's arguments
 * in the order onTransact reads them, so changing one side alone breaks the other. asInterface
 * picks the side: a binder from the same process is used directly, anything else is wrapped in a
 * Proxy. Booleans travel as ints, 1 for true and 0 for false.
 */
package process.file;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 文件服务的 binder 接口（由辅助进程的 ProcessFileManageService 提供，主进程通过 BinderRegistry 取得）
 */
public interface FileService extends IInterface {

    List<String> moveFiles(List<String> srcPath, String dstDirPath, boolean overwrite) throws RemoteException;

    boolean renameTo(String srcPath, String dstPath, boolean overwrite) throws RemoteException;

    boolean deleteFile(String path) throws RemoteException;

    boolean fileExists(String path) throws RemoteException;

    long getFileSize(String path) throws RemoteException;

    List<String> deleteFiles(List<String> paths) throws RemoteException;

    boolean formatStorage() throws RemoteException;

    boolean moveFile(String srcPath, String dstDirPath, boolean overwrite) throws RemoteException;

    boolean copyTo(String srcPath, String dstPath, boolean overwrite) throws RemoteException;

    boolean copyFileToDir(String srcPath, String dstDirPath, boolean overwrite) throws RemoteException;

    List<String> copyFiles(List<String> srcPath, String dstDirPath, boolean overwrite) throws RemoteException;

    abstract class Stub extends Binder implements FileService {
        /**
         * Proxy writes this as the interface token, and enforceInterface checks it, so a call
         * aimed at another interface is rejected; it is also the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "process.file.FileService";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, which lets onTransact test
         * membership with one range check; a new method needs a code after TRANSACTION_copyFiles
         * and a wider range check.
         */
        static final int TRANSACTION_moveFiles = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_renameTo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteFile = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_fileExists = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getFileSize = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_deleteFiles = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_formatStorage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_moveFile = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_copyTo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_copyFileToDir = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_copyFiles = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * attachInterface registers this object under the descriptor, which is what lets
         * queryLocalInterface find it in asInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. Within the service's own process, queryLocalInterface returns
         * the Stub itself, so calls run as plain method calls without parcels; otherwise a Proxy
         * sends them through the binder.
         */
        public static FileService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof FileService) {
                return (FileService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query; it is handled ahead of the range check
            // because its code lies outside the call codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes that don't belong to this interface, such as a dump request, go to Binder's
            // default handling.
            if (code < TRANSACTION_moveFiles || code > TRANSACTION_copyFiles) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token does not match DESCRIPTOR, before
            // any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Reads the arguments in the order Proxy.callPathList writes them: the list, the
                // destination directory, then the overwrite int, where any non-zero value means
                // true.
                case TRANSACTION_moveFiles: {
                    List<String> result = moveFiles(data.createStringArrayList(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_deleteFiles: {
                    List<String> result = deleteFiles(data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_copyFiles: {
                    List<String> result = copyFiles(data.createStringArrayList(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getFileSize: {
                    long result = getFileSize(data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                // Every remaining code returns a boolean. After the range check and the four cases
                // above, only deleteFile, fileExists, formatStorage and the four two-path calls
                // reach here.
                default: {
                    boolean result;
                    if (code == TRANSACTION_deleteFile) {
                        result = deleteFile(data.readString());
                    } else if (code == TRANSACTION_fileExists) {
                        result = fileExists(data.readString());
                    } else if (code == TRANSACTION_formatStorage) {
                        result = formatStorage();
                    } else {
                        String src = data.readString();
                        String dst = data.readString();
                        boolean overwrite = data.readInt() != 0;
                        if (code == TRANSACTION_renameTo) {
                            result = renameTo(src, dst, overwrite);
                        } else if (code == TRANSACTION_moveFile) {
                            result = moveFile(src, dst, overwrite);
                        } else if (code == TRANSACTION_copyTo) {
                            result = copyTo(src, dst, overwrite);
                        } else {
                            result = copyFileToDir(src, dst, overwrite);
                        }
                    }
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
        }

        /**
         * Client side for a binder from another process. It keeps no state beyond the remote
         * binder, and each call uses its own parcels.
         */
        private static class Proxy implements FileService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends code with the arguments written by args; the caller reads the reply, then recycles it. */
            private Parcel call(int code, ParcelWriter args) throws RemoteException {
                // Both parcels come from the framework pool and must be returned with recycle.
                // Data is recycled always, in finally; reply is recycled here only on failure, and
                // otherwise by the caller after reading.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    args.write(data);
                    // Flags 0 makes a blocking two-way call: the thread waits until the service's
                    // onTransact returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; on
                    // success, it skips the no-exception header so the result can be read.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Example: deleteFile("/a") sends the token and "/a" under TRANSACTION_deleteFile; a
             * reply int of 1 yields true, and 0 yields false.
             */
            private boolean callBoolean(int code, ParcelWriter args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private List<String> callList(int code, ParcelWriter args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Writes source, destination and overwrite in the order onTransact's shared two-path
             * branch reads them; e.g. renameTo("a", "b", true) sends "a", "b", 1 under
             * FIRST_CALL_TRANSACTION + 1.
             */
            private boolean callPaths(int code, String src, String dst, boolean overwrite) throws RemoteException {
                return callBoolean(code, data -> {
                    data.writeString(src);
                    data.writeString(dst);
                    data.writeInt(overwrite ? 1 : 0);
                });
            }

            private List<String> callPathList(int code, List<String> src, String dstDir, boolean overwrite)
                    throws RemoteException {
                return callList(code, data -> {
                    data.writeStringList(src);
                    data.writeString(dstDir);
                    data.writeInt(overwrite ? 1 : 0);
                });
            }

            @Override
            public List<String> moveFiles(List<String> srcPath, String dstDirPath, boolean overwrite) throws RemoteException {
                return callPathList(TRANSACTION_moveFiles, srcPath, dstDirPath, overwrite);
            }

            @Override
            public boolean renameTo(String srcPath, String dstPath, boolean overwrite) throws RemoteException {
                return callPaths(TRANSACTION_renameTo, srcPath, dstPath, overwrite);
            }

            @Override
            public boolean deleteFile(String path) throws RemoteException {
                return callBoolean(TRANSACTION_deleteFile, data -> data.writeString(path));
            }

            @Override
            public boolean fileExists(String path) throws RemoteException {
                return callBoolean(TRANSACTION_fileExists, data -> data.writeString(path));
            }

            @Override
            public long getFileSize(String path) throws RemoteException {
                // Reads the size with readLong to match the service's writeLong; the reply is
                // recycled even if reading fails.
                Parcel reply = call(TRANSACTION_getFileSize, data -> data.writeString(path));
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<String> deleteFiles(List<String> paths) throws RemoteException {
                return callList(TRANSACTION_deleteFiles, data -> data.writeStringList(paths));
            }

            @Override
            public boolean formatStorage() throws RemoteException {
                return callBoolean(TRANSACTION_formatStorage, data -> { });
            }

            @Override
            public boolean moveFile(String srcPath, String dstDirPath, boolean overwrite) throws RemoteException {
                return callPaths(TRANSACTION_moveFile, srcPath, dstDirPath, overwrite);
            }

            @Override
            public boolean copyTo(String srcPath, String dstPath, boolean overwrite) throws RemoteException {
                return callPaths(TRANSACTION_copyTo, srcPath, dstPath, overwrite);
            }

            @Override
            public boolean copyFileToDir(String srcPath, String dstDirPath, boolean overwrite) throws RemoteException {
                return callPaths(TRANSACTION_copyFileToDir, srcPath, dstDirPath, overwrite);
            }

            @Override
            public List<String> copyFiles(List<String> srcPath, String dstDirPath, boolean overwrite) throws RemoteException {
                return callPathList(TRANSACTION_copyFiles, srcPath, dstDirPath, overwrite);
            }

            /**
             * Writes one call's arguments after the interface token, leaving call() to handle the
             * parcels for every method.
             */
            private interface ParcelWriter {
                void write(Parcel data);
            }
        }
    }
}
