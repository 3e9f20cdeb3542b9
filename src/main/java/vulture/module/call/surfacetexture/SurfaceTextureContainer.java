/*
 * Keeps one shared container of SurfaceTextures, each bound through DisplayNativeStub to a view id
 * and stored with the media id that call returns. initInstance must run first, because getInstance
 * returns null until then. getSurfaceTexture takes an entry out of the map when it hands it over,
 * or records the view id as pending when no entry exists. release binds a texture under an id
 * again so it can be fetched once more, and destroy releases every stored entry.
 */
package vulture.module.call.surfacetexture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.valvirex.module.call.data.UILayoutResource;

import java.util.ArrayList;
import java.util.logging.Logger;

import vulture.home.call.media.omap.DisplayNativeStub;

public class SurfaceTextureContainer {
	private static final Logger LOGGER = Logger.getLogger(SurfaceTextureContainer.class.getName());
	public static final int SURFACE_TEXTURE_COUNT = 5;
	/**
	 * Maps view id to SurfaceTextureInfo; initInstance sets it for every instance it builds, so
	 * the instance methods reach it only after that.
	 */
	private SparseArray<SurfaceTextureInfo> mSurfaceTextureMap;
	// 没有得到surface的ViewId
    private ArrayList<Integer> mSurfacePendingArray = new ArrayList<Integer>();
    
	/**
	 * Stays null until initInstance gets a positive count, and each such call replaces it with a
	 * new container.
	 */
	private static SurfaceTextureContainer mSurfaceTextureContainer = null;

	private SurfaceTextureContainer() {
	}

	public static synchronized SurfaceTextureContainer getInstance() {
		return mSurfaceTextureContainer;
	}

	/**
	 * Returns null for a count of zero or less and leaves the current instance as it is; a count
	 * of 3 makes view ids 10001, 10002 and 10003.
	 */
	public static synchronized ArrayList<UILayoutResource> initInstance(int number) {
        LOGGER.info("init, initInstance:" + number);
        ArrayList<UILayoutResource> reses = null;
        if (number <= 0) {
            return null;
        } 

        mSurfaceTextureContainer = new SurfaceTextureContainer();
        reses = new ArrayList<UILayoutResource>(number);
        mSurfaceTextureContainer.mSurfaceTextureMap = new SparseArray<SurfaceTextureInfo>(number);
        
        int viewId = 10000;
        for (int i = 0; i < number; i++) {
        	// Incrementing before use makes the first id 10001, not 10000.
        	viewId++;
        	// 第一次在surfaceTexture内部生成
            SurfaceTexture surface = SurfaceTextureContainer.createSurfaceTexture();
            int mdvMediaId = getNativeSurfaceTexture(viewId, surface);
            UILayoutResource res = new UILayoutResource(viewId);
            reses.add(res);
            SurfaceTextureInfo surfaceinfo = new SurfaceTextureInfo(mdvMediaId, surface);
            // Ids rise with each pass, so append always adds at the end of the sparse array.
            mSurfaceTextureContainer.mSurfaceTextureMap.append(viewId, surfaceinfo);
        }

        return reses;
    }

	/**
	 * glGenTextures needs a GL context current on the calling thread; detaching afterwards leaves
	 * the texture free to be attached to another context later.
	 */
	private static SurfaceTexture createSurfaceTexture(){
		// Create a new SurfaceTexture, with an association to a new OpenGL
        // texture name, detached from the current GL context.
		final int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);  
		SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);  		
		surfaceTexture.detachFromGLContext();  
		return surfaceTexture;
	}
	
	private static int getNativeSurfaceTexture(int viewId, SurfaceTexture surfaceTexture){
		return DisplayNativeStub.getNativeSurfaceTexture(viewId, surfaceTexture);
	}
	
	/**
	 * A negative id is ignored. With recreate, the new texture is built before the old one is
	 * released, and any failure in that release is only printed. Either way the texture is bound
	 * to the native side again under the same id.
	 */
	public void release(int nativeID, SurfaceTexture oldSurfaceTexture, boolean recreate) {

        if (nativeID < 0) {
            return;
        }
        SurfaceTexture newSurfaceTexture = null;
        if(recreate){
        	//释放旧的surfaceTexture
        	newSurfaceTexture = createSurfaceTexture();
        	if(oldSurfaceTexture != null){
        		try{
        			oldSurfaceTexture.release();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }else{
        	newSurfaceTexture = oldSurfaceTexture;
        }
        // 关联新录surfaceTexture
        int mdvMediaId = getNativeSurfaceTexture(nativeID, newSurfaceTexture);
        // 删除旧surfaceTexture
        mSurfaceTextureMap.remove(nativeID);
        SurfaceTextureInfo surfaceinfo = new SurfaceTextureInfo(mdvMediaId, newSurfaceTexture);
        mSurfaceTextureMap.append(nativeID, surfaceinfo);
        dump("release", nativeID);
    }

    /**
     * Returns null when the map is missing or holds nothing for the id.
     */
    public SurfaceTexture getSurfaceTexture(int mViewId) {
    	SurfaceTextureInfo surfaceinfo = null;
        SurfaceTexture surf = null;
        if (mSurfaceTextureMap != null) {
        	surfaceinfo = mSurfaceTextureMap.get(mViewId);
            if (surfaceinfo == null) {
            	// 没有得到，等待surfacecreated
                LOGGER.info("SurfaceTextureContainer getSurfaceTexture failed, pending viewId " + mViewId);
                // The check keeps each pending id in the list only once.
                if(!mSurfacePendingArray.contains(mViewId)){
                	mSurfacePendingArray.add(mViewId);
                }
            } else {
            	LOGGER.info("SurfaceTextureContainer getSurfaceTexture successfully,  mViewId "+ mViewId + ", surfaceinfo " + surfaceinfo);
            	// Removing on success means a second call for the same id returns null and marks
            	// it pending until release stores it again.
            	mSurfaceTextureMap.remove(mViewId);
            }
            dump("getSurfaceTexture", mViewId);
            if(surfaceinfo != null){
            	//得到
            	surf = surfaceinfo.surface;
            }
        }
        return surf;
    }

    private void dump(String log, int mViewId){
        String map = "";
        for(int ii = 0; ii < mSurfaceTextureMap.size(); ii++){
            map += " key=" + mSurfaceTextureMap.keyAt(ii);
            map += ", value=" + mSurfaceTextureMap.valueAt(ii).toString() + " ; ";
        }
        LOGGER.info("SurfaceTextureContainer::" + log + " viewId " + mViewId + ", mSurfacePendingArray : " + mSurfacePendingArray + ", mSurfaceTextureMap: " + map+"");
    }


    public void releaseSurfacePendingView(int viewId){
        for(int ii = 0; ii < mSurfacePendingArray.size(); ii++){
            // The Integer is unboxed, so this compares values; only the first match is removed.
            if(mSurfacePendingArray.get(ii) == viewId){
            	mSurfacePendingArray.remove(ii);
                break;
            }
        }
        dump("releaseSurfacePendingView", viewId);
    }


	/**
	 * Pending ids are cleared only when the map exists; the singleton itself stays in place.
	 */
	public void destroy() {
		if(mSurfaceTextureMap != null){
			int size = mSurfaceTextureMap.size();
			for(int i=0; i<size; i++) {
				SurfaceTextureInfo surfaceinfo = mSurfaceTextureMap.valueAt(i);
				surfaceinfo.release();
			}
			mSurfaceTextureMap.clear();
			mSurfacePendingArray.clear();
		}
	}
	

}
