/*
 * Checks the library's vehicle-status services against car device classes the tests control. Three
 * are covered: the third-party service that polls the "auto" system service, the system service
 * fed by gearbox and light events, and the helper process's VehicleService. Readings reach a
 * Collector, which decodes each status's JSON result, and assertions read its latest entry. Some
 * tests follow the readings further, into the record service's overlay, the helper's panorama
 * recording and segment locking. Polling paths are waited on with await, while device-event tests
 * assert right after each setter call.
 */
package com.pelreza.lib_vehiclestatus

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.hardware.GarveVelManager
import android.hardware.bydauto.gearbox.BYDAutoGearboxDevice
import android.hardware.bydauto.light.BYDAutoLightDevice
import android.os.Build
import android.os.Looper
import android.widget.TextView
import app.overlay.SpeedOverlayGenerator
import app.core.GsonHelper
import app.process.ProcessBinderSender
import app.storage.ProcessContext
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusManager
import app.vehiclestatus.VehicleStatusService
import com.pelreza.escort_auto.awaitMain as await
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import com.pelreza.lib_vehiclestatus.service.BYDSystemService
import com.pelreza.lib_vehiclestatus.service.process.VehicleService
import camera.CameraController
import camerarecord.RemoteCameraRecordService
import com.pelreza.escort_auto.CarHost
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import com.pelreza.escort_auto.service.CameraRecordService
import com.pelreza.escort_auto.widget.EscortOverlayVehicleStatusView
import java.io.File
import media.camera.CameraRecordService.CameraRecordServiceStub
import overlay.OverlayGenerator
import safety.HitCheckHelper
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

/** The car's status services: what each reads from the car (the BYD stand-ins) and hands its listeners. */
@RunWith(RobolectricTestRunner::class)
class VehicleStatusTest {

    private lateinit var app: Application

    /**
     * Keeps every status it hears, in order; the copy-on-write list lets service threads add while
     * the test reads, and the !! calls make a status without a result fail loudly.
     */
    private class Collector : VehicleStatusListener.VehicleStatusListenerStub() {
        val results = CopyOnWriteArrayList<VehicleStatusData.Result>()
        override fun onStatusChanged(status: VehicleStatusData?) {
            results += GsonHelper.fromJson(status!!.result!!, VehicleStatusData.Result::class.java)!!
        }
        override fun onError() = Unit
        override fun onDisconnected() = Unit
        /**
         * last() throws NoSuchElementException on an empty list, so tests wait for a first result
         * or check the size before reading it.
         */
        val last get() = results.last()
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    @Test
    fun theThirdPartyServicePollsTheCarsReadingsForItsListeners() {
        // the head unit's "auto" service: gear code 56 (drive), 42 km/h, left turn signal on
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("auto", CAR)
        CAR.setInt(1001, 1087373328, 56)
        CAR.setInt(1013, 874512392, 42)
        CAR.setInt(1004, 321912844, 1)
        val service = thirdPartyService()

        val listener = Collector()
        val config = VehicleStatusManager.RegisterConfig.thirdPartyService()
        VehicleStatusManager.registerListener(config, listener)
        assertTrue(await { listener.results.isNotEmpty() })
        // The service maps raw gear codes rather than passing them on: 56 arrives as 4 here, and
        // 66 as 3 after the shift below.
        assertEquals(4, listener.last.gearboxAutoModeStatus)
        assertEquals(42.0, listener.last.currentSpeed, 0.0)
        assertEquals(1, listener.last.leftTurnSignalStatus)
        // The safety belt was never set on the car, and such a reading arrives as -1.
        assertEquals(-1, listener.last.safetyBeltStatus)

        CAR.setInt(1001, 1087373328, 66)
        // The service polls, so the change from 56 to 66 shows only after a later poll; await
        // waits for it.
        assertTrue(await { listener.last.gearboxAutoModeStatus == 3 })
        VehicleStatusManager.unregisterListener(config, listener)
        service.destroy()
    }

    @Test
    fun theCarsGearAndSpeedReachTheRecordingsVehicleOverlay() {
        // the car in drive at 42 km/h, as the record service's overlay (on by default) starts
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("auto", CAR)
        CAR.setInt(1001, 1087373328, 56)
        CAR.setInt(1013, 874512392, 42)
        // thirdPartyService registers the binding with the shadow application, so the record
        // service's bind to the status service gets this binder.
        val status = thirdPartyService()
        ShadowEnvironment.addExternalDir("sdcard")
        // No start flags, start id 1.
        val record = Robolectric.buildService(CameraRecordService::class.java).create().startCommand(0, 1)
        try {
            // The overlay is a private field, read by reflection afresh on each call, because it
            // is null until the service has created it.
            val overlay = { CameraRecordService::class.java.getDeclaredField("vehicleStatusOverlay")
                .apply { isAccessible = true }.get(record.get()) as EscortOverlayVehicleStatusView? }
            assertTrue(await { overlay()?.lastResult?.gearboxAutoModeStatus == 4 })
            assertEquals(42.0, overlay()!!.lastResult!!.currentSpeed, 0.0)
            // the row the recording draws is rendered afresh once the car shifts to reverse
            overlay()!!.getBitmap()
            CAR.setInt(1001, 1087373328, 66)
            assertTrue(await { overlay()!!.lastResult!!.gearboxAutoModeStatus == 3 })
            assertTrue(overlay()!!.getBitmap() != null)
        } finally {
            record.destroy()
        }
        status.destroy()
    }

    @Test
    @Config(shadows = [CarHost.Codec::class, CarHost.Egl::class, CarHost.EglExt::class])
    fun theCarsSpeedIsDrawnIntoTheHelpersPanoramaRecording() {
        // Installed before any service starts, with the codec and EGL shadows from the Config in
        // place.
        CarHost.install(app)
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("auto", CAR)
        CAR.setInt(1013, 874512392, 42)
        val status = thirdPartyService()
        // ProcessContext.context is set before the helper-side service is built, as the other
        // helper tests here do.
        ProcessContext.context = app
        val service = RemoteCameraRecordService()
        // The service is driven through its binder interface, the way another process would call
        // it.
        val record = CameraRecordServiceStub.asInterface(service.createBinder())
        // a head unit on Android 11: below Android 12 the helper draws the speed into its recordings
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        // SDK_INT is 30 only around start, and finally puts it back to 35 whether start throws or
        // not, so the rest of the test runs at 35.
        try { record.start() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        record.configure(VideoRecordConfig(AVMCameraLensFacing.ALL, 1920, 0, 0, 10, 2_000_000, false))
        record.setEffectConfig(VideoEffectConfig(false, 0f, VideoEffectConfig.OverlayOption(speedVisible = true)))
        record.pause()
        val segment = File(app.filesDir, "bydpano_speed.mp4")
        // The marker's file lives in the app's files directory and is deleted at the end.
        record.addMarker(System.currentTimeMillis(), segment.path)

        // the speed's text, and the overlay the recording's frames took last (none waiting)
        val speed = (field(RemoteCameraRecordService::class.java, service, "recorders") as List<*>)
            .filterIsInstance<SpeedOverlayGenerator>().single()
        // single() requires exactly one SpeedOverlayGenerator among the helper's recorders; the
        // view and its speed text are then read by reflection.
        val view = { field(SpeedOverlayGenerator::class.java, speed, "speedView") }
        val shown = { view()?.let { (field(it.javaClass, it, "speedText") as TextView).text.toString() } }
        // Yields the overlay the frames used last only while no newer one is pending, so a
        // non-null value means the newest text has been taken up.
        val drawn = { field(OverlayGenerator::class.java, speed, "textureOverlay")
            .takeIf { field(OverlayGenerator::class.java, speed, "pendingOverlay") == null } }
        assertTrue(await { shown() == "42" && drawn() != null })
        // The overlay for 42 is kept so the next wait can require a different object, proving 60
        // was drawn anew rather than the old overlay reused.
        val at42 = drawn()
        CAR.setInt(1013, 874512392, 60)
        assertTrue(await { shown() == "60" && drawn() != null && drawn() !== at42 })
        record.stop()
        record.resume()
        record.release()
        segment.delete()
        status.destroy()
    }

    /**
     * Reads a field declared on exactly the class given, so a field inherited from a superclass
     * needs that superclass, as with OverlayGenerator above.
     */
    private fun field(type: Class<*>, owner: Any, name: String): Any? =
        type.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun theSystemServiceMapsEachDeviceEventAndSkipsRepeats() {
        val gearbox = BYDAutoGearboxDevice.getInstance(app)
        val lights = BYDAutoLightDevice.getInstance(app)
        // States are set before the service exists so it starts from a known gear and lights,
        // against which the repeats below count as no change.
        gearbox.setGearboxAutoModeType(1)
        lights.setLightStatus(2, 0)
        lights.setLightStatus(4, 0)
        val service = Robolectric.buildService(BYDSystemService::class.java).create()
        val binder = VehicleStatusService.VehicleStatusServiceStub.asInterface(service.get().onBind(Intent()))
        val listener = Collector()
        // Registering with this service publishes nothing, so the two results counted below are
        // the gear change and the high-beam change.
        binder.registerListener9(listener)
        assertTrue(binder.isConnected)

        gearbox.setGearboxAutoModeType(4)
        // Device events are delivered within the setter call, so no wait is needed.
        assertEquals(4, listener.last.gearboxAutoModeStatus)
        lights.setLightStatus(2, 1)
        assertEquals(1, listener.last.highBeamStatus)
        assertEquals(2, listener.results.size)
        // the same state again is no change
        lights.setLightStatus(2, 1)
        gearbox.setGearboxAutoModeType(4)
        assertEquals(2, listener.results.size)
        // the turn signal's state is read back from the car
        lights.setLightStatus(4, 1)
        assertEquals(1, listener.last.leftTurnSignalStatus)
        assertEquals(1, listener.last.highBeamStatus)
        service.destroy()
    }

    @Test
    fun theHelperProcessServicePublishesLightChangesOnce() {
        val lights = BYDAutoLightDevice.getInstance(app)
        val binder = helperProcessBinder()
        val listener = Collector()
        binder.registerListener9(listener)
        // Registering with the helper service publishes the current state at once, so the count
        // starts at 1.
        assertEquals(1, listener.results.size)

        // light 5 is the right turn signal, and switching it on twice publishes once
        lights.setLightStatus(5, 1)
        lights.setLightStatus(5, 1)
        // 1 + one change = 2: the second identical set is dropped.
        assertEquals(2, listener.results.size)
        assertEquals(1, listener.last.rightTurnSignalStatus)
        // The rear fog light reads 0 because helperProcessBinder switched all five lights off
        // first.
        assertEquals(0, listener.last.rearFogStatus)
        // a light that is already off stays quiet
        lights.setLightStatus(2, 0)
        assertEquals(2, listener.results.size)
        lights.setLightStatus(2, 1)
        assertEquals(1, listener.last.highBeamStatus)
        binder.unregisterListener9(listener)
        // With its only listener gone, the binder reports itself not connected.
        assertTrue(!binder.isConnected)
    }

    @Test
    fun theHelperProcessServiceKeepsPublishingToTheClientThatStays() {
        val lights = BYDAutoLightDevice.getInstance(app)
        val binder = helperProcessBinder()
        val leaving = Collector()
        val staying = Collector()
        binder.registerListener9(leaving)
        binder.registerListener9(staying)

        // one client leaves; the car's lights still reach the other
        binder.unregisterListener9(leaving)
        // Counting starts after the leaving client is removed, so exactly one more result must
        // reach the staying one.
        val before = staying.results.size
        lights.setLightStatus(5, 1)
        assertEquals(before + 1, staying.results.size)
        assertEquals(1, staying.last.rightTurnSignalStatus)
        binder.unregisterListener9(staying)
    }

    @Test
    fun withLogAssistanceTheThirdPartyServiceServesTheHelperProcessStatus() {
        val gearbox = BYDAutoGearboxDevice.getInstance(app)
        gearbox.setGearboxAutoModeType(2)
        // the helper process's vehicle service hands its binder to the app
        ProcessContext.context = app
        VehicleService()
        val service = thirdPartyService()
        // Runs what was posted while the services were created, before the switch is broadcast.
        shadowOf(Looper.getMainLooper()).idle()
        // the laboratory's compat switch, as its broadcast carries it
        assistance(true)

        val listener = Collector()
        val config = VehicleStatusManager.RegisterConfig.thirdPartyService()
        VehicleStatusManager.registerListener(config, listener)
        // the car shifts until the helper's status reaches the listener (a listener that joins the helper's
        // service after another hears changes only)
        assertTrue(await {
            gearbox.setGearboxAutoModeType(3)
            gearbox.setGearboxAutoModeType(2)
            listener.results.any { it.gearboxAutoModeStatus == 2 }
        })
        gearbox.setGearboxAutoModeType(4)
        // Once the helper's status has arrived, a single shift must reach the listener within the
        // wait.
        assertTrue(await { listener.last.gearboxAutoModeStatus == 4 })
        VehicleStatusManager.unregisterListener(config, listener)
        assistance(false)
        service.destroy()
    }

    @Test
    fun anAirbagEventFromTheHelperProcessLocksTheCurrentSegment() {
        // the helper process's vehicle service, as it reports an airbag event to its listeners
        val helperListeners = CopyOnWriteArrayList<VehicleStatusListener>()
        val helper = object : VehicleStatusService.VehicleStatusServiceStub() {
            override fun isConnected() = true
            override fun registerListener9(listener: VehicleStatusListener?) { helperListeners += listener!! }
            override fun unregisterListener9(listener: VehicleStatusListener?) = Unit
        }
        ProcessContext.context = app
        // ProcessBinderSender's default registerService publishes this object for the app's
        // package under the name VehicleService.
        object : ProcessBinderSender {}.registerService(app.packageName, "VehicleService", helper)
        val service = thirdPartyService()
        shadowOf(Looper.getMainLooper()).idle()
        assistance(true)
        // observers of earlier services still listen for the helper's binder
        val earlier = helperListeners.size
        // a segment recording for 5 s, and the collision check the record service turns on
        CameraController.startRecordStatus(File(app.filesDir, "front.mp4").path, 60_000)
        CameraController.onRecordStart(System.currentTimeMillis() - 5_000)
        HitCheckHelper.addHit(0)
        // With the segment recording and the collision check on, the third-party service is
        // expected to register one more listener with the helper; the wait compares with the count
        // taken before.
        assertTrue(await { helperListeners.size > earlier })

        // The event reaches each collected listener as onDisconnected, and the current segment's
        // record status must then become locked.
        helperListeners.forEach { it.onDisconnected() }
        assertTrue(await { CameraController.recordStatus().value!!.isLocked() })
        HitCheckHelper.removeHit(0)
        // The hit and record status are cleared because CameraController is shared by later tests.
        CameraController.clearRecordStatus()
        assistance(false)
        service.destroy()
    }

    /** The helper process's vehicle service, through its binder, with every light of the car off. */
    private fun helperProcessBinder(): VehicleStatusService {
        val lights = BYDAutoLightDevice.getInstance(app)
        (1..5).forEach { lights.setLightStatus(it, 0) }
        ProcessContext.context = app
        // The binder comes straight from VehicleService.createBinder, without an Android service
        // being bound.
        return VehicleStatusService.VehicleStatusServiceStub.asInterface(VehicleService().createBinder())
    }

    /** The third-party status service, created and bound as Android does for VehicleStatusManager. */
    private fun thirdPartyService(): ServiceController<Service> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.pelreza.lib_vehiclestatus.service.BYDThirdPartyService") as Class<Service>
        val service = Robolectric.buildService(type).create()
        // Registers the service's binder for its component on the shadow application, so a later
        // bindService to it, as VehicleStatusManager makes, receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.get().onBind(Intent(app, type)))
        return service
    }

    private fun assistance(on: Boolean) {
        // The broadcast's Serializable payload is built by reflection from a nested class: the
        // first flag is the switch state and the second is null.
        val data = Class.forName("com.pelreza.lib_vehiclestatus.service.observers.LogAssistanceStatusLiveData\$LogAssistanceData")
            .getConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType).newInstance(on, null) as java.io.Serializable
        app.sendBroadcast(Intent("escort.log.assistance.status.changed").putExtra("extra.log.assistance.data", data))
        // Idling the main looper runs the broadcast receivers, so the switch is applied before
        // this method returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** One car for the whole run: the app keeps the "auto" service it found. */
        private val CAR = GarveVelManager()
    }
}
