/*
 * Room migration from schema version 1 to 2 that adds the illegal_media_file table. Rows are keyed
 * by time and linked to media_file by path, so each row is deleted along with its media file.
 */
package media.db.migration;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class IllegalMediaFileMigration extends Migration {

    public IllegalMediaFileMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // create illegal_media_file
        database.execSQL("CREATE TABLE IF NOT EXISTS `illegal_media_file` (`time` INTEGER NOT NULL, `media_file_path` TEXT NOT NULL, `media_status` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`media_file_path`) REFERENCES `media_file`(`file_path`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique index, so each media file path appears in at most one row.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_illegal_media_file_media_file_path` ON `illegal_media_file` (`media_file_path`)");
    }
}
