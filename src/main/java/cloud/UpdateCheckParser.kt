package cloud

import android.content.Context
import java.nio.ByteBuffer
import okhttp3.Response
import org.cloud.library.core.CloudCore
import org.cloud.library.core.CloudTask
import org.zeus.ParseResult
import story.presenter.ResponseParser2

/**
 * Reads the server's ConfigRoot answer: its entries become the module's values in table "a" and
 * in CloudCore. The result is the number of values received.
 */
class UpdateCheckParser(private val context: Context, private val request: CloudTask.SyncRequest) :
    ResponseParser2<Int>() {

    override fun parse(response: Response): ParseResult<Int>? {
        val bytes = response.body?.bytes() ?: return null
        val root = ConfigRoot.getRootAs(ByteBuffer.wrap(bytes))
        val module = root.title ?: ModuleRecord.moduleKey
        val params = ArrayList<EventParam>()
        val values = HashMap<String, String>()
        for (i in 0 until root.entriesLength) {
            val entry = root.getEntries(i) ?: continue
            val key = entry.key ?: continue
            params.add(EventParam(module, key, entry.value, root.timestamp))
            values[key] = entry.value ?: ""
        }
        ConfigStore(BaseDao.openDatabase(context)).saveAll(params)
        CloudCore.putValues(values)
        StatsReporter.reportCount(request, params.size)
        return ParseResult(params.size)
    }
}
