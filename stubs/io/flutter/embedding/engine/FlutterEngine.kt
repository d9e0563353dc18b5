// Stand-in for Flutter's engine (the host, not rebuilt): it only carries the messenger.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

/**
 * The context is ignored, and no Dart code runs.
 */
class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
