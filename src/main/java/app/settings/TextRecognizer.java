/*
 * Runs on-device text recognition on image input and records metrics for each attempt. load
 * creates the text engine once, run uses it under the instance lock, and release frees it and
 * resets the shared first-run flag. Because load and release are synchronized methods, neither can
 * overlap a run. Each of run's three outcomes goes through logMetrics, which sends a throttled
 * detection log with latency, event type, first-run flag and image info.
 */
package app.settings;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import appcore.AppInstance;
import mlcommon.MlException;
import textconfig.EngineConfig;
import textconfig.Options;
import textengine.TextBlock;
import textengine.TextEngine;
import textresult.RecognizedText;

import java.util.concurrent.TimeUnit;

public final class TextRecognizer implements MlTask, ModelResource {
    /**
     * The flag is static, so one instance's release or first successful run changes what every
     * other instance reports.
     */
    public static boolean firstRunPending = true;
    public final Context context;
    public final MetricsLogger metricsLogger;
    public TextEngine recognizer;
    public final FrameStats statsLogger = new FrameStats();

    public TextRecognizer(ComponentContext componentContext) {
        AppInstance app = componentContext.app;
        // ensureActive is called on the app before its context is read.
        app.ensureActive();
        context = app.context;
        metricsLogger = MetricsLogger.create(componentContext);
    }

    @Override
    public final ModelResource getResource() {
        return this;
    }

    @Override
    public final Object run(TaskInput input) throws MlException {
        RecognizedText result;
        ImageInput imageInput = (ImageInput) input;
        synchronized (this) {
            // The start time is taken after the lock is acquired, so waiting for the lock is not
            // counted in the latency.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            TextEngine engine = this.recognizer;
            if (engine == null) {
                // A null engine means load has not run or release has run since; event 28 is
                // logged before the exception is thrown.
                logMetrics(28, elapsedRealtime, imageInput);
                throw new MlException("Model source is unavailable. Please load the model resource first.", 13);
            } else if (engine.loader.getModel() != null) {
                this.statsLogger.record(imageInput);
                SparseArray<TextBlock> blocks = this.recognizer.detect(imageInput.frame);
                // This is logged before firstRunPending is cleared, so the first successful run
                // after a load or release reports the flag as true.
                logMetrics(1, elapsedRealtime, imageInput);
                firstRunPending = false;
                result = new RecognizedText(blocks);
            } else {
                logMetrics(11, elapsedRealtime, imageInput);
                throw new MlException("Waiting for the text recognition model to be downloaded. Please wait.", 14);
            }
        }
        return result;
    }

    @Override
    public final synchronized void load() {
        // Repeated calls keep the existing engine.
        if (this.recognizer == null) {
            this.recognizer = new TextEngine(new EngineConfig(this.context, new Options()));
        }
    }

    @Override
    public final synchronized void release() {
        TextEngine engine = this.recognizer;
        if (engine != null) {
            engine.release();
            this.recognizer = null;
        }
        // The flag is reset even when no engine existed, so the next successful run counts as a
        // first run again.
        firstRunPending = true;
    }

    public final void logMetrics(int eventType, long startTime, ImageInput imageInput) {
        // Latency is measured at entry, before any log is built, so it spans from the run's start
        // time to this call.
        long latencyMs = SystemClock.elapsedRealtime() - startTime;
        MetricsLogger logger = this.metricsLogger;
        ModelType modelType = ModelType.ON_DEVICE_TEXT_DETECT;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Sends a detection log at most once every 30 seconds per model type.
        if (logger.isLoggingEnabled() && (logger.lastLogTimes.get(modelType) == null
                || elapsedRealtime - ((Long) logger.lastLogTimes.get(modelType)).longValue() > TimeUnit.SECONDS.toMillis(30L))) {
            // The send time is stored before building. For example, with the last send at 10,000
            // ms, a call at 40,000 ms gives a gap of exactly 30,000 and sends nothing, while a
            // call at 40,001 ms sends.
            logger.lastLogTimes.put(modelType, elapsedRealtime);
            GeneratedMessage.GeneratedBuilder logBuilder = DetectionLog.newBuilder();
            GeneratedMessage.GeneratedBuilder detailsBuilder = EventDetails.newBuilder();
            // Each setter writes straight into the builder's message field, so copyOnWrite is
            // checked first. The first check copies the message and clears the flag, and later
            // checks on this builder do nothing.
            if (detailsBuilder.copyOnWrite) {
                detailsBuilder.copyMessage();
                detailsBuilder.copyOnWrite = false;
            }
            EventDetails.setLatencyMs((EventDetails) detailsBuilder.message, latencyMs);
            if (detailsBuilder.copyOnWrite) {
                detailsBuilder.copyMessage();
                detailsBuilder.copyOnWrite = false;
            }
            EventDetails.setEventType((EventDetails) detailsBuilder.message, eventType);
            boolean pending = firstRunPending;
            if (detailsBuilder.copyOnWrite) {
                detailsBuilder.copyMessage();
                detailsBuilder.copyOnWrite = false;
            }
            EventDetails.setFirstRunPending((EventDetails) detailsBuilder.message, pending);
            if (detailsBuilder.copyOnWrite) {
                detailsBuilder.copyMessage();
                detailsBuilder.copyOnWrite = false;
            }
            EventDetails.setCacheHit((EventDetails) detailsBuilder.message);
            if (detailsBuilder.copyOnWrite) {
                detailsBuilder.copyMessage();
                detailsBuilder.copyOnWrite = false;
            }
            EventDetails.setRetry((EventDetails) detailsBuilder.message);
            if (logBuilder.copyOnWrite) {
                logBuilder.copyMessage();
                logBuilder.copyOnWrite = false;
            }
            DetectionLog.setEventDetails((DetectionLog) logBuilder.message, (EventDetails) detailsBuilder.buildPartial());
            ImageInfo imageInfo = ImageInfoMapper.toImageInfo(imageInput);
            if (logBuilder.copyOnWrite) {
                logBuilder.copyMessage();
                logBuilder.copyOnWrite = false;
            }
            DetectionLog.setImageInfo((DetectionLog) logBuilder.message, imageInfo);
            DetectionLog detectionLog = (DetectionLog) logBuilder.buildPartial();
            LogEvent.LogEventBuilder logEventBuilder = LogEvent.newBuilder();
            if (logEventBuilder.copyOnWrite) {
                logEventBuilder.copyMessage();
                logEventBuilder.copyOnWrite = false;
            }
            LogEvent.setDetectionLog((LogEvent) logEventBuilder.message, detectionLog);
            logger.log(logEventBuilder, modelType);
        }
        // This event is built on every call, whether or not the throttled log above was sent.
        GeneratedMessage.GeneratedBuilder eventBuilder = TextDetection.DetectionEvent.newBuilder();
        if (eventBuilder.copyOnWrite) {
            eventBuilder.copyMessage();
            eventBuilder.copyOnWrite = false;
        }
        TextDetection.DetectionEvent.setEventType((TextDetection.DetectionEvent) eventBuilder.message, eventType);
        boolean pending = firstRunPending;
        if (eventBuilder.copyOnWrite) {
            eventBuilder.copyMessage();
            eventBuilder.copyOnWrite = false;
        }
        TextDetection.DetectionEvent.setFirstRunPending((TextDetection.DetectionEvent) eventBuilder.message, pending);
        // Image info is mapped from the input again here, because the block above only runs when a
        // log is sent.
        ImageInfo eventImageInfo = ImageInfoMapper.toImageInfo(imageInput);
        if (eventBuilder.copyOnWrite) {
            eventBuilder.copyMessage();
            eventBuilder.copyOnWrite = false;
        }
        TextDetection.DetectionEvent.setImageInfo((TextDetection.DetectionEvent) eventBuilder.message, eventImageInfo);
        TextDetection.DetectionEvent detectionEvent = (TextDetection.DetectionEvent) eventBuilder.buildPartial();
        this.metricsLogger.isLoggingEnabled();
    }
}
