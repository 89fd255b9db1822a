/*
 * Groups many unrelated helpers behind two untyped fields, first and second, whose roles depend on
 * which constructor built the instance. Each method casts those fields to the types it expects, so
 * a method only works on an instance built by the matching constructor. The roles are a
 * cross-process file lock, a preference table with its insert adapter, and media source event
 * forwarding that maps period ids through a source holder and posts tasks to a source list's event
 * handler. Others are platform channel result callbacks, rollout building from two config caches,
 * a text frame writer and a report-sending continuation.
 */
package app.shared;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import app.ads.CallbackDispatcher;
import app.ads.QueryUtils;
import app.ads.ReportController;
import app.ads.SettingsTaskHandler;
import app.task.TaskRunnable;

import appsettings.AppSettings;

import auth.ListenerExecutor;
import auth.TokenSource;

import backend.BackendConfig;
import backend.BackendRegistry;

import bridge.ReplyTarget;
import results.MethodResult;

import captions.TrackIds;

import channels.MethodChannelWrapper;

import checks.Conditions;

import collect.SourceStream;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import components.OptionalComponent;

import config.ConfigEntry;

import consent.FormLoadSuccessListener;
import consent.LoadedForm;

import core.ChangeListener;
import core.EntryKey;
import core.EntryVisitor;
import core.TriggerRunnable;

import deferred.DeferredValue;

import dispatch.IndexedEventTask;

import drm.DrmEventListener;

import failures.ConfigException;

import handlers.LooperHandle;
import handlers.MessageHandle;

import inject.InstanceFactory;

import inspect.ObjectChecks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import manifest.ManifestParser;

import media.PlaybackUpdate;
import media.TrackFormat;
import media.TrackFormatBuilder;

import metadata.AppMetadata;

import offline.CopyableManifest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import persistence.BoundQuery;
import persistence.Database;
import persistence.InsertAdapter;

import playback.LoadErrorEventTask;
import playback.LoadEventTask;
import playback.MediaDataEventTask;
import playback.PeriodEventTask;
import playback.PlaybackListener;
import playback.SourceHolder;
import playback.SourceList;

import plugin.ConsentPlugin;

import posting.PostedTask;

import provide.InstanceProvider;

import queued.QueuedTask;

import realtime.RealtimeConnection;
import realtime.RealtimeTask;

import registration.ListenerRegistration;

import remote.ConfigCache;
import remote.ConfigSnapshot;

import rollouts.RolloutBuilder;
import rollouts.RolloutSet;

import scheduling.ScheduledTrigger;

import settings.PendingConfigs;

import sockets.SocketEventHandler;

import source.LoadInfo;
import source.MediaData;
import source.PeriodId;
import source.SourceEventListener;

import tracking.TrackSink;
import tracking.TrackWriter;

import transport.ReportSender;

import websocket.FrameWriter;
import websocket.SocketMessage;

/**
 * Implements many callback interfaces, but which of them can be used on an instance depends on
 * what its constructor stored in first and second.
 */
public final class CompositeHelper implements SourceEventListener, DrmEventListener, ManifestParser, InstanceFactory, SuccessContinuation, EntryVisitor, TokenSource, SocketEventHandler, ReplyTarget, OnAdInspectorClosedListener, FormLoadSuccessListener {
   /**
    * Its role varies by constructor, for example a lock, handler, result callback, database, file
    * channel, source holder, config cache or frame writer.
    */
   public Object first;
   /**
    * Companion to first, for example the file lock, the insert adapter, the source list whose
    * event handler receives posted tasks, or the caption writers array.
    */
   public Object second;

   /**
    * Variant 9 yields a lock plus an insertion-ordered map, and variant 17 yields two atomic
    * counters starting at zero; any other value returns early and leaves both fields null.
    */
   public CompositeHelper(int variant) {
      if (variant != 9) {
         if (variant != 17) {
            return;
         }

         this.first = new AtomicInteger();
         this.second = new AtomicInteger();
      } else {
         this.first = new ReentrantLock();
         this.second = new LinkedHashMap();
      }

   }

   public CompositeHelper(Handler handler, PlaybackListener listener) {
      this.first = handler;
      this.second = listener;
   }

   public CompositeHelper(MethodResult sink) {
      this.first = sink;
      this.second = "";
   }

   public CompositeHelper(TextView view) {
      // Dereferences view so that a null argument fails here with a NullPointerException; second
      // stays null.
      view.getClass();
      this.first = view;
   }

   public CompositeHelper(WorkDatabase database) {
      this.first = database;
      // The adapter that insert uses is bound to the same database that getLongValue reads.
      this.second = new PreferenceAdapter(this, database, 1);
   }

   public CompositeHelper(DeferredValue deferred) {
      this.first = deferred;
      this.second = new AtomicReference();
      // Registers a dispatcher to run once the deferred component becomes available; the
      // AtomicReference starts empty and is read later by scheduleTask.
      CallbackDispatcher dispatcher = new CallbackDispatcher(this, 4);
      ((OptionalComponent)deferred).whenAvailable(dispatcher);
   }

   public CompositeHelper(RealtimeConnection connection, FrameWriter writer) {
      this.second = connection;
      this.first = writer;
      // Points the writer's callback back at this object, so the two refer to each other from
      // construction on.
      writer.callback = this;
   }

   public CompositeHelper(MethodChannelWrapper wrapper) {
      this.first = new TaskCompletionSource();
      this.second = wrapper;
   }

   /**
    * The argument order is reversed here: the first argument goes to second, so callers that want
    * first-then-second use the three-argument form.
    */
   public CompositeHelper(Object second, Object first) {
      this.second = second;
      this.first = first;
   }

   /**
    * The int is ignored; it only selects this overload so the arguments land in first and second
    * in the order given.
    */
   public CompositeHelper(Object first, Object second, int variant) {
      this.first = first;
      this.second = second;
   }

   public CompositeHelper(List formats) {
      this.first = formats;
      // Holds one writer slot per format, filled at matching indices by attachCaptionTracks; the
      // slots stay null until then.
      this.second = new TrackWriter[formats.size()];
   }

   // Takes an exclusive lock on a file shared between processes; returns null if it cannot be acquired.
   public static CompositeHelper acquireFileLock(Context context) {
      FileChannel channel = null;
      FileLock lock = null;
      try {
         File file = new File(context.getFilesDir(), "generatefid.lock");
         channel = new RandomAccessFile(file, "rw").getChannel();
         // FileChannel.lock blocks until the exclusive lock is granted, which also excludes other
         // processes.
         lock = channel.lock();
         // Uses the three-argument constructor so the channel lands in first and the lock in
         // second, which is the layout releaseFileLock expects.
         return new CompositeHelper(channel, lock, 0);
      } catch (IOException | Error | OverlappingFileLockException error) {
         Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error);
         // Cleanup releases whatever was acquired before the failure, the lock before the channel,
         // and swallows secondary errors so the caller only sees null.
         if (lock != null) {
            try {
               lock.release();
            } catch (IOException ignored) {
            }
         }

         if (channel != null) {
            try {
               channel.close();
            } catch (IOException ignored) {
            }
         }

         return null;
      }
   }

   /**
    * For each caption format, creates a fresh track in the sink, checks its MIME type, writes a
    * copied format to the track and keeps the writer in second at the same index. The format list
    * and the writer array must have equal lengths, as the list constructor ensures.
    */
   public final void attachCaptionTracks(TrackSink sink, TrackIds ids) {
      for(int index = 0; index < ((TrackWriter[])this.second).length; ++index) {
         // Each track gets a newly generated id before the sink is asked for it with track type 3.
         ids.generateNewId();
         ids.checkInitialized();
         TrackWriter writer = sink.track(ids.trackId, 3);
         TrackFormat format = (TrackFormat)((List)this.first).get(index);
         String mimeType = format.mimeType;
         boolean valid;
         // Only CEA-608 and CEA-708 pass; any other MIME type, including null, makes valid false,
         // which is then handed to Conditions.checkArgument with the message built below.
         if (!"application/cea-608".equals(mimeType) && !"application/cea-708".equals(mimeType)) {
            valid = false;
         } else {
            valid = true;
         }

         StringBuilder message = new StringBuilder("Invalid closed caption MIME type provided: ");
         message.append(mimeType);
         Conditions.checkArgument(valid, message.toString());
         String id = format.id;
         // A format without its own id falls back to the format id string held by ids.
         if (id == null) {
            ids.checkInitialized();
            id = ids.formatId;
         }

         // Copies only the id, MIME type, selection flags, language, accessibility channel and
         // initialization data; no other field of the source format is carried over.
         TrackFormatBuilder builder = new TrackFormatBuilder();
         builder.id = id;
         builder.setMimeType(mimeType);
         builder.selectionFlags = format.selectionFlags;
         builder.language = format.language;
         builder.accessibilityChannel = format.accessibilityChannel;
         builder.initializationData = format.initializationData;
         writer.format(new TrackFormat(builder));
         ((TrackWriter[])this.second)[index] = writer;
      }

   }

   @Override
   public final Object get() {
      // Each call builds a new registry from whatever both providers currently return; no instance
      // is cached here.
      Context context = (Context)((InstanceProvider)this.first).get();
      Object config = ((InstanceProvider)this.second).get();
      return new BackendRegistry(context, (BackendConfig)config);
   }

   @Override
   public final void forwardMessage(Serializable message) {
      // Passes the message straight to the result callback as a success.
      MethodResult callback = (MethodResult)this.first;
      callback.success(message);
   }

   public final Long getLongValue(String key) {
      // Uses one bind slot for the key; the query object is handed back through release in the
      // finally block.
      BoundQuery query = BoundQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
      query.bindString(1, key);
      ((Database)this.first).assertNotMainThread();
      Cursor cursor = QueryUtils.runQuery((Database)this.first, query);

      try {
         // Returns null both when no row matches the key and when the stored long_value is SQL
         // NULL; otherwise it returns the first row's value.
         return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Writes one preference inside a transaction. The transaction is marked successful only after
    * the adapter's insert returns, and endTransaction always runs, so an exception from the
    * adapter leaves the transaction unmarked.
    */
   public final void insert(Preference preference) {
      ((Database)this.first).assertNotMainThread();
      ((Database)this.first).beginTransaction();

      try {
         ((InsertAdapter)this.second).insert(preference);
         ((Database)this.first).setTransactionSuccessful();
      } finally {
         ((Database)this.first).endTransaction();
      }

   }

   @Override
   public final void onAdInspectorClosed(AdInspectorError error) {
      MethodResult callback;
      // A null error means the inspector closed normally, and the callback gets success(null).
      // Otherwise the numeric code becomes its decimal string, so 3 becomes "3", and the message
      // and domain go along as details.
      if (error != null) {
         String code = Integer.toString(error.getCode());
         callback = (MethodResult)this.first;
         callback.error(code, error.getMessage(), error.getDomain());
      } else {
         callback = (MethodResult)this.first;
         callback.success(null);
      }

   }

   @Override
   public final void onConsentFormLoadSuccess(LoadedForm form) {
      ((ConsentPlugin)this.second).registry.forms.put(form.hashCode(), form);
      MethodResult callback = (MethodResult)this.first;
      callback.success(form);
   }

   /**
    * Every source and DRM event below follows one pattern. It translates the window index and
    * period id through resolveWindowPair and drops the event if the period is not in this holder.
    * Otherwise it posts a task to the source list's event handler, with a trailing int on the task
    * that selects which event it delivers, here 1.
    */
   @Override
   public final void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaData mediaData) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         MediaDataEventTask task = new MediaDataEventTask(this, pair, mediaData, 1);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   /**
    * Period event selector 1 stands for keys loaded; keys removed uses 2, keys restored 3 and
    * period creation 0.
    */
   @Override
   public final void onDrmKeysLoaded(int windowIndex, PeriodId periodId) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         PeriodEventTask task = new PeriodEventTask(this, pair, 1);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onDrmKeysRemoved(int windowIndex, PeriodId periodId) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         PeriodEventTask task = new PeriodEventTask(this, pair, 2);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onDrmKeysRestored(int windowIndex, PeriodId periodId) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         PeriodEventTask task = new PeriodEventTask(this, pair, 3);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   /**
    * A canceled load passes its error and cancel flag to a load error task with selector 0.
    */
   @Override
   public final void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData, IOException error, boolean wasCanceled) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         LoadErrorEventTask task = new LoadErrorEventTask(this, pair, loadInfo, mediaData, error, wasCanceled, 0);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   /**
    * Load events share one task type, with selector 0 for started, 1 for retried and 2 for
    * completed.
    */
   @Override
   public final void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         LoadEventTask task = new LoadEventTask(this, pair, loadInfo, mediaData, 2);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   /**
    * Wraps the exception in a general task runnable with selector 5 instead of a load event task.
    */
   @Override
   public final void onLoadError(int windowIndex, PeriodId periodId, Exception error) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         TaskRunnable task = new TaskRunnable(this, pair, error, 5);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onLoadRetried(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         LoadEventTask task = new LoadEventTask(this, pair, loadInfo, mediaData, 1);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         LoadEventTask task = new LoadEventTask(this, pair, loadInfo, mediaData, 0);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   /**
    * Media data selector 0 stands for a canceled chunk; downstream format changes use 1.
    */
   @Override
   public final void onMediaChunkCanceled(int windowIndex, PeriodId periodId, MediaData mediaData) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         MediaDataEventTask task = new MediaDataEventTask(this, pair, mediaData, 0);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onMediaPeriodCreated(int windowIndex, PeriodId periodId) {
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         PeriodEventTask task = new PeriodEventTask(this, pair, 0);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final void onQueueEntryRemoved(Object reply) {
      ((PendingConfigs)this.second).queue.remove((ConfigEntry)this.first);
      if (!((PendingConfigs)this.second).queue.isEmpty()) {
         StringBuilder message = new StringBuilder("The queue becomes empty after removing config generation ");
         message.append(((ConfigEntry)this.first).generation);
         Log.e("SettingsChannel", message.toString());
      }

   }

   @Override
   public final void onSqliteError(String message, HashMap details) {
      MethodResult callback = (MethodResult)this.first;
      callback.error("sqlite_error", message, details);
   }

   @Override
   public final void onUpstreamDiscarded(int windowIndex, PeriodId periodId, int index) {
      // The discarded index travels with an indexed event task, selector 2.
      Pair pair = this.resolveWindowPair(windowIndex, periodId);
      if (pair != null) {
         MessageHandle handle = ((SourceList)this.second).eventHandler;
         IndexedEventTask task = new IndexedEventTask(this, pair, index, 2);
         LooperHandle looperHandle = (LooperHandle)handle;
         looperHandle.post(task);
      }

   }

   @Override
   public final Object loadWithHeaders(Uri uri, SourceStream stream) throws IOException {
      // Delegates parsing to the wrapped parser in first, then narrows the manifest using the key
      // list in second.
      CopyableManifest manifest = (CopyableManifest)((ManifestParser)this.first).loadWithHeaders(uri, stream);
      List keys = (List)this.second;
      Object result = manifest;
      // A null or empty key list returns the parsed manifest unchanged; for example, keys [a, b]
      // return manifest.copy of those two keys instead.
      if (keys != null) {
         if (!keys.isEmpty()) {
            result = manifest.copy(keys);
         }
      }

      return result;
   }

   // Builds the rollout assignments; a parameter's value comes from the first cache, then the second, else "".
   public final RolloutSet parseRollouts(ConfigSnapshot snapshot) throws ConfigException {
      // Every rollout built below carries the snapshot's template version.
      long templateVersion = snapshot.templateVersion;
      HashSet rollouts = new HashSet();

      for(int index = 0; index < snapshot.rolloutsMetadata.length(); ++index) {
         try {
            JSONObject rollout = snapshot.rolloutsMetadata.getJSONObject(index);
            String rolloutId = rollout.getString("rolloutId");
            JSONArray affectedKeys = rollout.getJSONArray("affectedParameterKeys");
            // Only the first affected key is used; any extra keys just trigger a warning.
            if (affectedKeys.length() > 1) {
               Log.w("FirebaseRemoteConfig", String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s", rolloutId, affectedKeys));
            }

            // An empty affected keys array yields an empty parameter key rather than an exception.
            String parameterKey = affectedKeys.optString(0, "");
            ConfigSnapshot active = ((ConfigCache)this.first).peek();
            String value = null;
            if (active != null) {
               try {
                  // A key missing from the active snapshot throws JSONException, which is treated
                  // as no value so that the second cache is tried.
                  value = active.configs.getString(parameterKey);
               } catch (JSONException ignored) {
                  value = null;
               }
            }

            // Example: key k absent from the first cache but set to v in the second gives v; k
            // absent from both, or neither cache holding a snapshot, gives the empty string.
            if (value == null) {
               ConfigSnapshot fallback = ((ConfigCache)this.second).peek();
               String fallbackValue = null;
               if (fallback != null) {
                  try {
                     fallbackValue = fallback.configs.getString(parameterKey);
                  } catch (JSONException ignored) {
                  }
               }

               if (fallbackValue != null) {
                  value = fallbackValue;
               } else {
                  value = "";
               }
            }

            RolloutBuilder builder = new RolloutBuilder();
            if (rolloutId == null) {
               throw new NullPointerException("Null rolloutId");
            }

            builder.rolloutId = rolloutId;
            String variantId = rollout.getString("variantId");
            if (variantId == null) {
               throw new NullPointerException("Null variantId");
            }

            builder.variantId = variantId;
            if (parameterKey == null) {
               throw new NullPointerException("Null parameterKey");
            }

            builder.parameterKey = parameterKey;
            builder.parameterValue = value;
            builder.templateVersion = templateVersion;
            builder.setMask |= 1;
            rollouts.add(builder.build());
         } catch (JSONException error) {
            throw new ConfigException("Exception parsing rollouts metadata to create RolloutsState.", error);
         }
      }

      return new RolloutSet(rollouts);
   }

   public final void postOnHandler(PlaybackUpdate update) {
      Handler handler = (Handler)this.first;
      // With no handler the update is dropped without notice; otherwise it is wrapped in a task
      // and posted to that handler.
      if (handler != null) {
         handler.post(new PostedTask(16, this, update));
      }

   }

   public final void postTask(SocketMessage message) {
      // Runs the message handling on the connection's executor rather than on the calling thread.
      Executor executor = ((RealtimeConnection)this.second).executor;
      QueuedTask task = new QueuedTask(22, this, message);
      executor.execute(task);
   }

   // Maps a period id into this holder's uid space and offsets the window index; null if the period is not in the holder.
   public final Pair resolveWindowPair(int windowIndex, PeriodId periodId) {
      PeriodId resolvedId = null;
      // A null period id skips the lookup and yields a pair whose id is null but whose window
      // index is still offset.
      if (periodId != null) {
         SourceHolder holder = (SourceHolder)this.first;

         for(int index = 0; index < holder.periodIds.size(); ++index) {
            // Periods are matched by sequence number only, and the resolved id's uid pairs the
            // holder's uid with the original uid.
            if (holder.periodIds.get(index).sequence == periodId.sequence) {
               resolvedId = periodId.withUid(Pair.create(holder.uid, periodId.uid));
               break;
            }
         }

         if (resolvedId == null) {
            return null;
         }
      }

      // Example: an indexOffset of 3 and a windowIndex of 1 give window index 4.
      return Pair.create(windowIndex + ((SourceHolder)this.first).indexOffset, resolvedId);
   }

   public final void releaseFileLock() {
      // Releases the lock before closing its channel; an IOException is logged and ignored, and a
      // failure on release skips the close.
      try {
         ((FileLock)this.second).release();
         ((FileChannel)this.first).close();
      } catch (IOException error) {
         Log.e("CrossProcessLock", "encountered error while releasing, ignoring", error);
      }

   }

   @Override
   public final void scheduleTask(ScheduledTrigger trigger) {
      // Reads the reference created by the deferred-value constructor and passes it to
      // ObjectChecks.check before scheduling.
      ObjectChecks.check(((AtomicReference)this.second).get());
      Executor executor = trigger.executor;
      RealtimeTask task = trigger.task;
      // Runs the trigger's task on the trigger's own executor.
      executor.execute(new TriggerRunnable(task, null, 1));
   }

   public final void sendText(String text) {
      FrameWriter writer = (FrameWriter)this.first;
      // Synchronizes on the writer so concurrent callers cannot interleave frames; opcode 1 marks
      // a WebSocket text frame, and the text is encoded with the writer's charset.
      synchronized(writer) {
         writer.writeFrame((byte)1, text.getBytes(FrameWriter.charset));
      }
   }

   @Override
   public final void submitRequest(ListenerExecutor executor, ChangeListener listener) {
      ListenerRegistration registration = new ListenerRegistration(executor, listener, 0);
      ((OptionalComponent)this.first).whenAvailable(registration);
   }

   @Override
   public final Task then(Object result) {
      AppSettings settings = (AppSettings)result;
      Task task;
      // Null settings short-circuit to an already completed task with a null result, so nothing is
      // sent.
      if (settings == null) {
         Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
         task = Tasks.forResult(null);
      } else {
         // Builds two tasks, one submitting pending reports and one sending them; whenAll
         // completes once both finish and fails if either fails.
         Task[] tasks = new Task[2];
         tasks[0] = ReportController.submitPending(((SettingsTaskHandler)this.second).controller);
         SettingsTaskHandler handler = (SettingsTaskHandler)this.second;
         ReportController controller = handler.controller;
         ReportSender sender = controller.reportSender;
         AppMetadata metadata = controller.appInfo.metadata;
         String identifier;
         // Sends the identifier stored in first only when the handler's attachIdentifier flag is
         // set; otherwise null is passed.
         if (handler.attachIdentifier) {
            identifier = (String)this.first;
         } else {
            identifier = null;
         }

         tasks[1] = sender.sendReports(identifier, metadata);
         task = Tasks.whenAll(tasks);
      }

      return task;
   }

   @Override
   public final Object visit(EntryKey key, Object value, Object unused) {
      ((List)this.first).add(new AbstractMap.SimpleImmutableEntry(key, value));
      return null;
   }
}
