package cloud;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class StatsRecordBuilder extends ant {

    public static int createRecord(ans flatBufferBuilder, int i, long j, short s, int i2,
                                   int i3, int i4, int i5, int i6, int i7, long j2, long j3, int i8, int i9, int i10, int i11, int i12,
                                   int i13, int i14, int i15, int i16, int i17, int i18, byte b, int i19, int i20, int i21, int i22) {
        flatBufferBuilder.f(28);
        flatBufferBuilder.a(11, j3, 0L);
        flatBufferBuilder.a(10, j2, 0L);
        flatBufferBuilder.a(2, j, 0L);
        flatBufferBuilder.c(27, i22, 0);
        flatBufferBuilder.c(26, i21, 0);
        flatBufferBuilder.c(25, i20, 0);
        flatBufferBuilder.c(24, i19, 0);
        flatBufferBuilder.c(22, i18, 0);
        flatBufferBuilder.c(21, i17, 0);
        flatBufferBuilder.c(20, i16, 0);
        flatBufferBuilder.c(19, i15, 0);
        flatBufferBuilder.c(18, i14, 0);
        flatBufferBuilder.b(17, i13, 0);
        flatBufferBuilder.c(16, i12, 0);
        flatBufferBuilder.c(15, i11, 0);
        flatBufferBuilder.b(14, i10, 0);
        flatBufferBuilder.c(13, i9, 0);
        flatBufferBuilder.c(12, i8, 0);
        flatBufferBuilder.c(9, i7, 0);
        flatBufferBuilder.b(8, i6, 0);
        flatBufferBuilder.c(7, i5, 0);
        flatBufferBuilder.c(6, i4, 0);
        flatBufferBuilder.c(5, i3, 0);
        flatBufferBuilder.c(4, i2, 0);
        flatBufferBuilder.c(1, 0, 0);
        flatBufferBuilder.c(0, i, 0);
        flatBufferBuilder.a(3, s, 0);
        flatBufferBuilder.a(23, b, 0);
        return flatBufferBuilder.e();
    }

    public static int createIdsVector(ans flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.a(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.e(iArr[i]);
        }
        return flatBufferBuilder.b();
    }

    public static int createCountsVector(ans flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.a(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.e(iArr[i]);
        }
        return flatBufferBuilder.b();
    }

    public static int createOffsetsVector(ans flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.a(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.e(iArr[i]);
        }
        return flatBufferBuilder.b();
    }
}
