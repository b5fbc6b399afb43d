package cloud;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class IntVectorBuilder extends ant {

    public static int createHeader(ans flatBufferBuilder,
            int i, int i2, int i3) {
        flatBufferBuilder.f(3);
        flatBufferBuilder.b(2, i3, 0);
        flatBufferBuilder.c(1, i2, 0);
        flatBufferBuilder.c(0, i, 0);
        return flatBufferBuilder.e();
    }

    public static int createIntVector(ans flatBufferBuilder,
            int[] iArr) {
        flatBufferBuilder.a(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.d(iArr[i]);
        }
        return flatBufferBuilder.b();
    }
}
