package cloud

import android.content.Context
import com.google.flatbuffers.FlatBufferBuilder
import org.cloud.library.core.CloudCore
import org.cloud.library.core.CloudTask
import org.zeus.RequestExecutor
import story.presenter.AppContext
import story.presenter.ExtraDataRegistry

/**
 * Asks the cloud server for the config of one task's module. The body is a header table (module
 * name, package name, version code) followed by the extra data the app registered, one JSON text
 * per line.
 */
class UpdateCheckRequest(context: Context, task: CloudTask, private val request: CloudTask.SyncRequest) :
    BaseRequestBody(context, task.name, CloudCore.getConfig()!!) {

    override fun getRequestType(): Byte = 0x66

    override fun buildBody(): ByteArray {
        val builder = FlatBufferBuilder()
        val header = IntVectorBuilder.createHeader(
            builder, builder.createString(table), packageNameOffset(builder), AppContext.getVersionCode()
        )
        builder.finish(header)
        val extra = ExtraDataRegistry.collect().joinToString("\n").toByteArray(Charsets.UTF_8)
        return builder.sizedByteArray() + extra
    }

    companion object {
        /**
         * Fetches and stores the task's module; true when the server answered it.
         */
        @JvmStatic
        fun sync(context: Context, task: CloudTask, request: CloudTask.SyncRequest): Boolean =
            RequestExecutor(context, UpdateCheckRequest(context, task, request), UpdateCheckParser(context, request))
                .executeNow().code == 0
    }
}
