// Stand-in for the UniversalVideoView library (not served by any registry here): the platform's
// media controller, laid inline where a layout puts it.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
