package lib.media.core.data.bean

/** One item to send: a file by its path (sent under [name] if given), or a contact (type 6) by name and number. */
class TransferItem(val type: Int, val path: String, val name: String = "", val number: String = "")
