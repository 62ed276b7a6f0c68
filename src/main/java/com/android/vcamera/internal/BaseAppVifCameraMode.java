/*
 * Sets up a reprocessing ("vif") camera capture session for a camera mode, in a YUV or a RAW
 * flavour chosen by cameraInfo.vifType in configureSurfaces. For each cached physical camera id it
 * builds a list of (size, format) output pairs, wraps each list in a ReprocessGroup and reports
 * the stream counts through setSessionStreamUsage. The RAW path also builds reprocess input
 * configurations per id, adds extra scaled RAW_SENSOR inputs where a dummy id is allowed, and maps
 * each input to its output streams under a dummy id. Both paths store the finished CaptureSession
 * as cameraInfo.previewSession and pass it to deviceManager.createVifCaptureSession.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.util.Size;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseAppVifCameraMode extends BaseCameraMode {
	// Always true, so the size/format count checks below never run
	private static final boolean assertionsOff = true;
	public final ObjectValueHolder reprocessIds = new ObjectValueHolder(new Integer[0]);
	public final ObjectValueHolder previewIds = new ObjectValueHolder(new Integer[0]);
	/**
	 * Output index from which createOutputConfig marks a stream as enabled: indexes 0 and 1 are
	 * off, 2 and higher are on.
	 */
	public final int yuvThreshold = 2;
	/**
	 * Maps each extra RAW_SENSOR InputConfiguration added by addExtAlgoInputConfigurations to its
	 * unscaled input size, so createReprocessInfoMap can look it up by the size its group really
	 * uses.
	 */
	public final HashMap inputSizeByConfig = new HashMap();
	public Integer[] physicalCameraIds;
	public Integer[] physicalCameraIdsExt;
	/**
	 * Set in configureSurfaces from the remosaicType characteristic.
	 */
	public int vifMode = 0;

	public BaseAppVifCameraMode(
			final CameraSession2 session,
			final VModeInfo modeInfo, final RequestTag tag,
			final Handler handler
	) {
		super(session, modeInfo, tag, handler);
		// Each new mode instance resets the shared AlgorithmProxy task count.
		AlgorithmProxy.getInstance().resetTaskCount();
	}

	@Override
	public CaptureRequestData buildSessionParameters() {
		if ("MultiCamera".equals(this.characteristicsHolder.cameraType)) {
			// CONTROL_EXTENDED_SCENE_MODE exists from API 30 (R), so older releases skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// 0 is the platform's DISABLED value and 1 is BOKEH_STILL_CAPTURE, so SAT mode
				// turns the extended scene off and any other mode asks for bokeh.
				int mode = this.cameraInfo.isSatMode() ? 0 : 1;
				this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, mode);
			}

			int id = this.characteristicsHolder.getSessionId(this.cameraInfo.cameraType);
			VCameraLog.logDebug("BaseAppVifCameraMode", "config multi camera Session id, camera type: " + this.cameraInfo.cameraType + ", id: " + id);
			// An id of -1 is skipped, so no session id key is set for it.
			if (id != -1) {
				if (this.cameraInfo.isSatMode()) {
					this.configure.setSessionParameter(CameraRequestKeys.multiCameraSatSessionId, id);
				} else {
					this.configure.setSessionParameter(CameraRequestKeys.multiCameraBokehSessionId, id);
				}

			}
		}
		return super.buildSessionParameters();
	}

	/**
	 * For groups whose physical id allows a dummy id, appends one RAW_SENSOR input configuration
	 * per input size to that id's existing list, changing it in place, so the map must already
	 * hold a list for each such id. The width is scaled by
	 * Utils.BufferWidthCoefficientForRGBOrP010Reprocess and truncated by the int cast; the height
	 * is kept.
	 */
	public void addExtAlgoInputConfigurations(List extAlgoFinalInput, HashMap reprocessInputFormatsByPhysicalId) {
		Iterator groupIterator = extAlgoFinalInput.iterator();

		while(groupIterator.hasNext()) {
			ReprocessGroup group = (ReprocessGroup)groupIterator.next();
			String physicalId = group.physicalId;
			ArrayList inputSizes = group.inputSizes;
			List formats = (List)reprocessInputFormatsByPhysicalId.get(physicalId);
			if (this.cameraInfo.isDummyIdAllowed(physicalId)) {
				VCameraLog.logDebug("BaseAppVifCameraMode", "addExtAlgoInputConfigurations");
				Iterator sizeIterator = inputSizes.iterator();

				while(sizeIterator.hasNext()) {
					Size inputSize = (Size)sizeIterator.next();
					int bufferWidth = (int)((float)inputSize.getWidth() * Utils.BufferWidthCoefficientForRGBOrP010Reprocess);
					InputConfiguration inputConfiguration = new InputConfiguration(bufferWidth, inputSize.getHeight(), ImageFormat.RAW_SENSOR);
					formats.add(inputConfiguration);
					// Records the unscaled size, because the scaled width would not match any key
					// of the raw size map built in createReprocessInfoMap.
					this.inputSizeByConfig.put(inputConfiguration, inputSize);
				}
			}
		}

	}

	/**
	 * Picks one high-resolution picture size for the physical camera, matched against its pixel
	 * array size and the ratio of the requested size, and returns it as a one-element list used as
	 * the YUV output sizes.
	 */
	public List getPhysicalOutputSizes(String physicalId, Size ratioBaseSize) {
		CameraCharacteristicsInfo info = AlgoServiceHolder.getCameraSpec(physicalId);
		Size pixelArraySize = info.getPixelArraySize();
		Size dst = CameraSizeUtils.getMatchingPictureSize(info.getHighResSizes(), pixelArraySize, ratioBaseSize);
		VCameraLog.logDebug("BaseAppVifCameraMode", "physical id: " + physicalId + " picked size: " + dst);
		return Collections.singletonList(dst);
	}

	@Override
	public final CameraParameterController buildModeRequest() {
		return this.captureController;
	}

	/**
	 * Order matters here: output pairs and groups first, then stream usage, then session
	 * parameters, then input configurations and the reprocess info map that needs both, and only
	 * then the CaptureSession that is published on cameraInfo and passed to deviceManager.
	 */
	public final void startRawVifSession(ArrayList surfaces, Size captureSize, VCameraModeListener listener) {
		VCameraLog.logDebug("BaseAppVifCameraMode", "startRawVifSession");
		this.setupImageReader(surfaces);
		List physicalCaptureIds = this.characteristicsHolder.getCachedPhysicalIds(this.cameraInfo.cameraType);
		int physicalSize = physicalCaptureIds.size();
		HashMap outputSizesByPhysicalId = new HashMap();
		int vifInputMode = this.getRawInputMode();

		for(int i = 0; i < physicalSize; ++i) {
			ArrayList outputs = new ArrayList();
			String physicalId = (String)physicalCaptureIds.get(i);
			int[] reprocessOutputFormats = this.getRawReprocessFormats();
			// In this class getRawOutputSizes returns the sensor pixel array size, so captureSize
			// only shows up in the log.
			List physicalOutputSizes = this.getRawOutputSizes(physicalId, captureSize);
			VCameraLog.logDebug("BaseAppVifCameraMode", "Raw Vif of physicalId: " + physicalId + ", captureSize: " + captureSize + " ,capture raw outSizes: " + physicalOutputSizes);
			// Mode 1 pairs every format with every size, formats outer and sizes inner: formats
			// {RAW10, RAW_SENSOR} and sizes [a, b] give (a,RAW10), (b,RAW10), (a,RAW_SENSOR),
			// (b,RAW_SENSOR). Other modes pair size j with format j.
			if (vifInputMode == 1) {
				int formatCount = reprocessOutputFormats.length;

				for(int formatIndex = 0; formatIndex < formatCount; ++formatIndex) {
					int reprocessOutputFormat = reprocessOutputFormats[formatIndex];
					Iterator sizeIterator = physicalOutputSizes.iterator();

					while(sizeIterator.hasNext()) {
						Size outSize = (Size)sizeIterator.next();
						outputs.add(Pair.create(outSize, reprocessOutputFormat));
					}
				}
			} else {
				int outputCount = physicalOutputSizes.size();
				if (!assertionsOff && outputCount != reprocessOutputFormats.length) {
					throw new AssertionError();
				}

				for(int j = 0; j < outputCount; ++j) {
					outputs.add(Pair.create(physicalOutputSizes.get(j), reprocessOutputFormats[j]));
				}
			}

			outputSizesByPhysicalId.put(physicalId, outputs);
		}

		ArrayList groups = this.createInputGroups(outputSizesByPhysicalId);
		int surfaceCount = surfaces.size();
		int reprocessOutputCount = 0;

		List groupOutputs;
		// Sums the output pairs over all groups, counting a group with a null list as zero.
		for(Iterator groupIterator = groups.iterator(); groupIterator.hasNext(); reprocessOutputCount += groupOutputs == null ? 0 : groupOutputs.size()) {
			ReprocessGroup group = (ReprocessGroup)groupIterator.next();
			groupOutputs = group.outputSizeFormats;
		}

		this.setSessionStreamUsage(surfaceCount, reprocessOutputCount);
		CaptureRequestData sessionParams = this.buildSessionParameters();
		HashMap inputConfigsByPhysicalId = new HashMap();
		Iterator inputGroupIterator = groups.iterator();

		while(inputGroupIterator.hasNext()) {
			ReprocessGroup group = (ReprocessGroup)inputGroupIterator.next();
			String physicalId = group.physicalId;
			ArrayList inputSizes = group.inputSizes;
			// Each input size gets one configuration per reprocess input format, so with RAW10 and
			// RAW_SENSOR a single size yields two configurations, RAW10 first.
			int[] inputFormats = this.getReprocessInputFormats();
			List configurations = new ArrayList();
			int inputFormatCount = inputFormats.length;

			for(int formatIndex = 0; formatIndex < inputFormatCount; ++formatIndex) {
				int inputFormat = inputFormats[formatIndex];
				Iterator sizeIterator = inputSizes.iterator();

				while(sizeIterator.hasNext()) {
					Size inputSize = (Size)sizeIterator.next();
					InputConfiguration newConfig = new InputConfiguration(inputSize.getWidth(), inputSize.getHeight(), inputFormat);
					configurations.add(newConfig);
				}
			}

			inputConfigsByPhysicalId.put(physicalId, configurations);
		}

		// Runs after the base configurations are in the map, since it appends to those lists and
		// fills inputSizeByConfig, which createReprocessInfoMap reads next.
		this.addExtAlgoInputConfigurations(groups, inputConfigsByPhysicalId);
		HashMap reprocessInfo = this.createReprocessInfoMap(captureSize, inputConfigsByPhysicalId, groups, sessionParams);
		this.notifySessionReady();
		// The reprocess ids are the dummy-id keys of the info map, in that map's iteration order.
		ArrayList reprocessIdList = new ArrayList(reprocessInfo.keySet());
		CaptureSession session = new CaptureSession(reprocessInfo, reprocessIdList, groups, surfaces, listener, sessionParams, this.getEisFlags());
		session.supportPreviewReference = this.configure.isSupportPreviewReference();
		this.cameraInfo.previewSession = session;
		this.deviceManager.createVifCaptureSession(session);
	}

	@Override
	public CameraParameterController createCaptureController() {
		return new VifCaptureRequestBuilder(this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
	}

	@Override
	public RepeatingParameterExecutor createPreviewController() {
		return new RepeatingParameterExecutor(this.cameraInfo, this.executor);
	}

	/**
	 * 1 selects the every-format-with-every-size pairing in startRawVifSession; an override
	 * returning any other value pairs sizes and formats by index.
	 */
	public int getRawInputMode() {
		return 1;
	}

	/**
	 * Same choice as getRawInputMode, made for buildYuvOutputMap.
	 */
	public int getYuvInputMode() {
		return 1;
	}

	public int[] getRawReprocessFormats() {
		return new int[]{ImageFormat.RAW10};
	}

	public int[] getYuvReprocessFormats() {
		return new int[]{ImageFormat.YUV_420_888};
	}

	public int[] getReprocessInputFormats() {
		return new int[]{ImageFormat.RAW10, ImageFormat.RAW_SENSOR};
	}

	@Override
	public void configureSurfaces(ArrayList surfaces, Size capturesize, VCameraModeListener listener) {
		VCameraLog.logDebug("BaseAppVifCameraMode", "startSession modeName: " + this.cameraInfo.modeName + " vif type: " + VifNames.nameOf(this.cameraInfo.vifType));
		this.vifMode = (Integer)this.characteristicsHolder.characteristics.get(CameraKeys.remosaicType);
		int vifType = this.cameraInfo.vifType;
		if (vifType == 2) {
			VCameraLog.logDebug("BaseAppVifCameraMode", "startYuvVifSession");
			this.setupImageReader(surfaces);
			List cipidsObjs = this.characteristicsHolder.getCachedPhysicalIds(this.cameraInfo.cameraType);
			HashMap outputSizesByPhysicalId = this.buildYuvOutputMap(capturesize, cipidsObjs);
			ArrayList groups = this.createInputGroups(outputSizesByPhysicalId);
			int surfaceCount = surfaces.size();
			int reprocessOutputCount = 0;

			List groupOutputs;
			for(Iterator groupIterator = groups.iterator(); groupIterator.hasNext(); reprocessOutputCount += groupOutputs == null ? 0 : groupOutputs.size()) {
				ReprocessGroup group = (ReprocessGroup)groupIterator.next();
				groupOutputs = group.outputSizeFormats;
			}

			this.setSessionStreamUsage(surfaceCount, reprocessOutputCount);
			// App surfaces come first, so the YUV reprocess streams are numbered from
			// surfaces.size() upward.
			int streamIndexBase = surfaces.size();
			ArrayList yuvSizes = new ArrayList();
			Iterator yuvGroupIterator = groups.iterator();

			while(yuvGroupIterator.hasNext()) {
				ReprocessGroup group = (ReprocessGroup)yuvGroupIterator.next();
				Iterator pairIterator = group.outputSizeFormats.iterator();

				while(pairIterator.hasNext()) {
					Pair pair = (Pair)pairIterator.next();
					int format = (Integer)pair.second;
					Size size = (Size)pair.first;
					// Only YUV_420_888 outputs are entered in the stream map.
					if (format == ImageFormat.YUV_420_888) {
						yuvSizes.add(size);
					}
				}
			}

			// Each YUV stream is described by width, height and stream index
			int[] streamMap = new int[yuvSizes.size() * 3];
			int streamMapIndex = 0;

			// Example: two app surfaces and YUV sizes 4000x3000 and 2000x1500 give {4000, 3000, 2,
			// 2000, 1500, 3}.
			for(int i = 0; i < yuvSizes.size(); ++i) {
				Size yuvSize = (Size)yuvSizes.get(i);
				streamMap[streamMapIndex++] = yuvSize.getWidth();
				streamMap[streamMapIndex++] = yuvSize.getHeight();
				streamMap[streamMapIndex++] = i + streamIndexBase;
			}

			// Set on configure before buildSessionParameters runs, so it is in place when the
			// session parameters are built.
			this.configure.setSessionParameter(CameraRequestKeys.snapshotYuvStreamMap, streamMap);
			CaptureRequestData sessionParams = this.buildSessionParameters();
			// Unlike the RAW session, this one carries no input configurations and no reprocess
			// info map.
			CaptureSession session = new CaptureSession(groups, surfaces, listener, sessionParams);
			session.supportPreviewReference = this.configure.isSupportPreviewReference();
			this.cameraInfo.previewSession = session;
			this.deviceManager.createVifCaptureSession(session);
		} else if (vifType == 3) {
			this.startRawVifSession(surfaces, capturesize, listener);
		} else {
			VCameraLog.throwRuntime("Not implemented yet!!!");
			throw null;
		}
	}

	public void notifySessionReady() {
		if (this.captureController instanceof VifCaptureRequestBuilder) {
			((VifCaptureRequestBuilder)this.captureController).getClass();
		}

	}

	/**
	 * Returns null for front-facing cameras and for the Panorama, Portrait, SuperPanorama,
	 * FastVideo and Humanities modes. Otherwise it reads either an int[] or a String upscale
	 * characteristic, depending on the platform check in Utils, and converts it for the given
	 * ratio name.
	 */
	public final Size findUpscaleSize(CameraCharacteristicsInfo characteristicsInfo, String ratioName) {
		String modeName = this.cameraInfo.modeName;
		if (characteristicsInfo.isFrontFacing()) {
			return null;
		} else if ("Panorama".equals(modeName)) {
			return null;
		} else if ("Portrait".equals(modeName)) {
			return null;
		} else if ("SuperPanorama".equals(modeName)) {
			return null;
		} else if ("FastVideo".equals(modeName)) {
			return null;
		} else if ("Humanities".equals(modeName)) {
			return null;
		} else {
			String actualSize = null;
			int[] mtkActualSize = null;
			if (Utils.isMTKSolution()) {
				mtkActualSize = (int[])Utils.getCharacteristicsValue(characteristicsInfo.characteristics, CameraKeys.mtkActualSize);
				VCameraLog.logDebug("BaseAppVifCameraMode", "mtkUpscaleList " + Arrays.toString(mtkActualSize));
			} else {
				actualSize = (String)Utils.getCharacteristicsValue(characteristicsInfo.characteristics, CameraKeys.actualSize);
			}

			// Only one of the two values was read above, so at most one branch can produce a size;
			// null comes back when that value was null.
			if (actualSize != null) {
				return CameraSizeUtils.parseSizeFromInfo(ratioName, actualSize);
			} else {
				return mtkActualSize != null ? CameraSizeUtils.getUpscaleSize(ratioName, mtkActualSize) : null;
			}
		}
	}

	public Size getPhysicalCaptureSize(String id) {
		CameraCharacteristicsInfo info = AlgoServiceHolder.getCameraSpec(id);
		return info.getPixelArraySize();
	}

	/**
	 * Only the enabled flag is set, from the output index alone; the id is not used. With
	 * yuvThreshold 2, indexes 0 and 1 give false and 2 gives true.
	 */
	public FlagHolder createOutputConfig(int outputIndex, String id) {
		FlagHolder config = new FlagHolder();
		config.enabled = outputIndex >= this.yuvThreshold;
		return config;
	}

	/**
	 * Makes one ReprocessGroup per map entry with default options, in the map's iteration order;
	 * an empty map gives an empty list.
	 */
	public ArrayList createInputGroups(Map map) {
		ArrayList groups = new ArrayList();

		String key;
		List value;
		ReprocessGroup group;
		for(Iterator entryIterator = map.entrySet().iterator(); entryIterator.hasNext(); groups.add(group)) {
			Map.Entry entry = (Map.Entry)entryIterator.next();
			key = (String)entry.getKey();
			value = (List)entry.getValue();
			group = new ReprocessGroup(key, value, ReprocessOptions.getDefault());
		}

		return groups;
	}

	/**
	 * Each input configuration of a physical id becomes an InputStreamConfiguration with two
	 * YUV_420_888 outputs, a capture-sized one tagged CAPTURE and a preview-derived one tagged
	 * ECHO, stored under a dummy id. The i-th key of the input map is paired with the i-th group,
	 * so both must come in the same order, and each id's dummy-id list must be at least as long as
	 * its configuration list.
	 */
	public HashMap createReprocessInfoMap(
			Size outPutPhotoSize,
			HashMap reprocessInputsByPhysicalId,
			List outputGroups, CaptureRequestData sessionParams) {
		HashMap result = new HashMap();
		int sizeIndex = 0;

		for(Iterator keyIterator = reprocessInputsByPhysicalId.keySet().iterator(); keyIterator.hasNext(); ++sizeIndex) {
			String physicalId = (String)keyIterator.next();
			List inputConfigs = (List)reprocessInputsByPhysicalId.get(physicalId);
			ArrayList rawInputSizes = ((ReprocessGroup)outputGroups.get(sizeIndex)).inputSizes;
			VModeInfo model = this.cameraInfo;
			// Dummy ids are set up lazily, on first use.
			if (model.dummyIdsByPhysicalId == null) {
				model.initDummyIds();
			}

			List dummyIds = (List)model.dummyIdsByPhysicalId.get(physicalId);
			HashMap rawSizeMap = new HashMap();
			List outputSizes = this.getReprocessOutputSizes(outPutPhotoSize, physicalId, rawInputSizes);

			for(int i = 0; i < rawInputSizes.size(); ++i) {
				Size rawSize = (Size)rawInputSizes.get(i);
				Size outputSize = (Size)outputSizes.get(i);
				VCameraLog.logDebug("BaseAppVifCameraMode", "getReprocessOutputInfo of physicalId: " + physicalId + ", rawInputSize: " + rawSize + ",outputSize: " + outputSize);
				// Maps each raw input size to its reprocess output size in YUV_420_888, aligned by
				// index with outputSizes.
				rawSizeMap.put(rawSize, Pair.create(outputSize, ImageFormat.YUV_420_888));
			}

			for(int i = 0; i < inputConfigs.size(); ++i) {
				InputConfiguration config = (InputConfiguration)inputConfigs.get(i);
				// Extra scaled configurations resolve to their recorded size, others to their own
				// width and height. For example, the RAW10 and RAW_SENSOR configurations of one
				// size both find the same output pair.
				Size rawSize = this.inputSizeByConfig.containsKey(config) ? (Size)this.inputSizeByConfig.get(config) : new Size(config.getWidth(), config.getHeight());
				Integer[] formats = new Integer[2];
				Size[] sizes = new Size[2];
				Pair pair = (Pair)rawSizeMap.get(rawSize);
				sizes[0] = (Size)pair.first;
				formats[0] = (Integer)pair.second;
				Size previewSize = this.configure.getPreviewSize();
				// The second output is derived from the first output size and the current preview
				// size.
				sizes[1] = CameraSizeUtils.getCaptureSize((Size)pair.first, previewSize);
				formats[1] = ImageFormat.YUV_420_888;
				List sizeList = Arrays.asList(sizes);
				List formatList = Arrays.asList(formats);
				List types = Arrays.asList(CaptureType.CAPTURE, CaptureType.ECHO);
				// i is the position within this id's configuration list, so the enabled flag
				// depends on position, not on format; with one input size, the two base
				// configurations take 0 and 1 and only an appended extra one reaches 2.
				FlagHolder flagHolder = this.createOutputConfig(i, physicalId);
				InputStreamConfiguration streamConfig = new InputStreamConfiguration((InputConfiguration)inputConfigs.get(i), sizeList, formatList, types, physicalId, sessionParams, flagHolder);
				String key = (String)dummyIds.get(i);
				result.put(key, streamConfig);
			}
		}

		return result;
	}

	/**
	 * YUV counterpart of the output-pair loop in startRawVifSession: per physical id it pairs
	 * getYuvReprocessFormats with the sizes from getPhysicalOutputSizes, every format with every
	 * size in mode 1 and by index otherwise.
	 */
	public HashMap buildYuvOutputMap(Size captureSize, List cipidsObjs) {
		int cipids = cipidsObjs.size();
		HashMap outSizes = new HashMap();
		int vifInputMode = this.getYuvInputMode();

		for(int i = 0; i < cipids; ++i) {
			String cipid = (String)cipidsObjs.get(i);
			ArrayList sizes = new ArrayList();
			int[] formats = this.getYuvReprocessFormats();
			List physicalOutputSizes = this.getPhysicalOutputSizes(cipid, captureSize);
			VCameraLog.logDebug("BaseAppVifCameraMode", "Yuv Vif of physicalId: " + cipid + ", captureSize: " + captureSize + ", outSizes: " + physicalOutputSizes);
			if (vifInputMode == 1) {
				int formatCount = formats.length;

				for(int formatIndex = 0; formatIndex < formatCount; ++formatIndex) {
					int format = formats[formatIndex];
					Iterator sizeIterator = physicalOutputSizes.iterator();

					while(sizeIterator.hasNext()) {
						Size size = (Size)sizeIterator.next();
						sizes.add(Pair.create(size, format));
					}
				}
			} else {
				int formatsLength = formats.length;
				int outputCount = physicalOutputSizes.size();
				if (!assertionsOff && outputCount != formatsLength) {
					throw new AssertionError();
				}

				for(int j = 0; j < outputCount; ++j) {
					sizes.add(Pair.create(physicalOutputSizes.get(j), formats[j]));
				}
			}

			outSizes.put(cipid, sizes);
		}

		return outSizes;
	}

	/**
	 * Returns one output size per input size, aligned by index: the upscale size for every entry
	 * when findUpscaleSize finds one, otherwise the high-resolution size matching each input size
	 * against the photo size.
	 */
	public List getReprocessOutputSizes(
			Size photoSize, String physicalId,
			ArrayList inputSizes) {
		CameraCharacteristicsInfo characteristicsInfo = AlgoServiceHolder.getCameraSpec(physicalId);
		Size[] vifHighSizes = characteristicsInfo.getHighResSizes();
		ArrayList outSizes = new ArrayList();
		String outputSizeString = CameraSizeUtils.getRatioName(photoSize);
		Size upscaleSize = this.findUpscaleSize(characteristicsInfo, outputSizeString);
		Iterator sizeIterator = inputSizes.iterator();

		while(sizeIterator.hasNext()) {
			Size inputSize = (Size)sizeIterator.next();
			Size outSize;
			if (upscaleSize != null) {
				outSize = upscaleSize;
			} else {
				outSize = CameraSizeUtils.getMatchingPictureSize(vifHighSizes, inputSize, photoSize);
			}

			outSizes.add(outSize);
		}

		return outSizes;
	}

	/**
	 * pictureSize is ignored; the result is the single pixel-array size of the physical camera.
	 */
	public List getRawOutputSizes(String physicalId, Size pictureSize) {
		Size dst = this.getPhysicalCaptureSize(physicalId);
		VCameraLog.logDebug("BaseAppVifCameraMode", "physical id: " + physicalId + " picked size: " + dst);
		return Collections.singletonList(dst);
	}
}
