package crash

import org.json.JSONObject

/** A crash as recorded; crashJson carries crash_time. */
class CrashInfo(val crashJson: JSONObject?)

/** The report sent for a crash; header gets extra keys. */
class CrashData(val header: JSONObject?)
