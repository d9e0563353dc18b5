/*
 * Runs the app once from the command line inside Robolectric. main passes its arguments to run
 * through the host.args property, joined by newlines, and exits with the JUnit result. run
 * prepares the device, sends one channel call and prints the reply. If the call started a screen,
 * run builds it and prints the intent that screen started, the latest toast and whether the screen
 * finished.
 */
package com.valvolia.flutflix

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlin.system.exitProcess

/**
 * Not a test: runs the app in its host, as Android and the Dart side would.
 * Arguments: [--tv] [--no-vlc] METHOD [URL [TITLE]]
 */
@RunWith(RobolectricTestRunner::class)
class HostRun {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        // Splitting on newlines restores the arguments, and the filter drops the empty string that
        // an empty argument list joins into.
        val args = System.getProperty("host.args").split("\n").filter { it.isNotEmpty() }.toMutableList()
        // remove both reports and deletes a flag, so what remains is positional: method, URL,
        // title.
        Host.device(if (args.remove("--tv")) "android.software.leanback" else null, !args.remove("--no-vlc"))
        val main = Host.start()
        // Absent positions are left out rather than sent as null, so "playVideo URL" sends only
        // videoUrl.
        val arguments = mapOf("videoUrl" to args.getOrNull(1), "title" to args.getOrNull(2)).filterValues { it != null }
        println("reply: " + Host.call(main, args[0], arguments).joinToString())

        // A call that launched nothing, such as an error reply, ends the run here.
        val started = Host.nextStarted() ?: return
        println("started: ${started.component!!.shortClassName}")
        // The app logs the player's states as it goes through them.
        val screen = Host.build(started).setup()
        Host.nextStarted()?.let {
            println("VLC intent: action=${it.action} package=${it.`package`} data=${it.data} type=${it.type} " +
                "title=${it.getStringExtra("title")} from_start=${it.getBooleanExtra("from_start", false)}")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        println("screen finished: ${screen.get().isFinishing}")
        screen.pause().stop().destroy()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            System.setProperty("host.args", args.joinToString("\n"))
            val result = JUnitCore.runClasses(HostRun::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit code 0 only when run passed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
