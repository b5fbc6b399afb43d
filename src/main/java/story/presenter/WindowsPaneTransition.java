package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class WindowsPaneTransition extends ShaderTransition {

    public WindowsPaneTransition() {
        // The frame is split into a 4 x 4 grid of panes; in each pane the incoming frame grows from the
        // pane's centre until it fills it.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp vec2 cell = fract(inCommingTexCoord * 4.0) - 0.5;\n"
                + "   highp float reach = max(abs(cell.x), abs(cell.y)) * 2.0;\n"
                + "   if (reach < progress) {\n"
                + "       gl_FragColor = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   } else {\n"
                + "       gl_FragColor = texture2D(goingSampler, outGoingTexCoord);\n"
                + "   }\n"
                + "}\n");
    }
}
