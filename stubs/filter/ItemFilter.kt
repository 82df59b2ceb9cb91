package filter

/**
 * Stand-in for the vendored file picker's file type (the library isn't served by the registries here): a type matches
 * the extensions it lists.
 */
abstract class ItemFilter(private vararg val extensions: String) {
    fun matches(type: String): Boolean = type in extensions
}

/** Audio. */
class Filter1 : ItemFilter("mp3", "aac", "wav", "flac", "m4a", "ogg", "amr")

/** Raster image. */
class Filter2 : ItemFilter("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

/** Database. */
class Filter3 : ItemFilter("db", "sqlite", "sql")

/** Executable / installable. */
class Filter4 : ItemFilter("apk", "exe", "sh", "bin")

/** Font. */
class Filter5 : ItemFilter("ttf", "otf", "woff")

/** Page layout document. */
class Filter6 : ItemFilter("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx")

/** Plain text. */
class Filter7 : ItemFilter("txt", "log", "md", "csv", "json", "xml")

/** Video. */
class Filter8 : ItemFilter("mp4", "ts", "mkv", "avi", "mov", "3gp", "flv")

/** Web page. */
class Filter9 : ItemFilter("html", "htm", "css", "js")

/** Compressed archive. */
class ZipUtil : ItemFilter("zip", "rar", "7z", "tar", "gz")
