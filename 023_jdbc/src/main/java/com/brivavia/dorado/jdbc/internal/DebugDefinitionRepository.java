/*
 * Keeps registered definitions in step with their configuration resources while the program runs.
 * The first doRefresh with a resource list hands the load to the base class and stores each
 * resource's URL and timestamp in cacheUnits. refresh also starts one daemon thread that calls
 * doRefresh every minRefreshIntervalSeconds. Later loads diff the current resources against
 * cacheUnits by URL and timestamp, deregister definitions of removed and modified resources, and
 * register definitions parsed again from modified and added ones. parse stamps each definition
 * with its resource so it can be matched by URL later.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.core.io.Resource;
import com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DebugDefinitionRepository extends AbstractDefinitionRepository{
	private static final Log logger = LogFactory.getLog(DebugDefinitionRepository.class);
	
	/**
	 * The pause between polls, in seconds. The thread reads it on each loop, so a new value takes
	 * effect at the next sleep.
	 */
	private int minRefreshIntervalSeconds = 3;
	private RefreshThread refreshThread = null;
	/**
	 * Stays null until the first full load. Its null state is what makes doRefresh do a base-class
	 * load instead of a diff.
	 */
	private Map<URL, ResourceCacheUit> cacheUnits = null;
	
	
	public int getMinRefreshIntervalSeconds() {
		return minRefreshIntervalSeconds;
	}

	public void setMinRefreshIntervalSeconds(int minRefreshIntervalSeconds) {
		this.minRefreshIntervalSeconds = minRefreshIntervalSeconds;
	}

	/**
	 * Only the first call starts the polling thread. Later calls only run the base refresh.
	 */
	@Override
	public void refresh() {
		super.refresh();
		if(this.refreshThread == null){
			this.refreshThread = new RefreshThread();
			this.refreshThread.start();
		}
	}
	
	
	
	@Override
	protected void doRefresh(Resource[] configResources) {
		if(this.cacheUnits==null){
			super.doRefresh(configResources);
			this.cacheUnits = this.createCacheUnits(configResources);
		}else{
			RefreshResourceSet rrs = this.compare(configResources);
			this.doRefresh(rrs);
		}
	}

	/**
	 * A resource whose URL can't be read is logged and left out of the map, so it takes no part in
	 * later diffs until its URL can be read.
	 */
	protected Map<URL, ResourceCacheUit> createCacheUnits(Resource[] configResources){
		Map<URL, ResourceCacheUit> cacheUnits = new LinkedHashMap<URL, ResourceCacheUit>();
		for (Resource resource : configResources) {
			ResourceCacheUit u = ResourceCacheUit.create(resource);
			try {
				URL url = resource.getURL();
				cacheUnits.put(url, u);
			} catch (IOException e) {
				logger.error("", e);
			}
		}
		return cacheUnits;
	}
	
	/**
	 * The resource stamp is what lets doRefresh(RefreshResourceSet) find and deregister this
	 * definition when its URL is removed or modified.
	 */
	@Override
	protected Collection<NamedObjectDefinition> parse(Resource resource) {
		Collection<NamedObjectDefinition> definitions = super.parse(resource);
		for (NamedObjectDefinition definition : definitions) {
			definition.setResource(resource);
		}
		return definitions;
	}

	/**
	 * Order matters here. Removed URLs go first, then every modified URL drops its old definitions
	 * before any of them are parsed again, then added URLs. Dropping before re-adding keeps
	 * definitions that were deleted from a modified file from lingering.
	 */
	protected void doRefresh(RefreshResourceSet rrs){
		Set<URL> removedUrls = new LinkedHashSet<URL>(rrs.removed.keySet());
		Set<URL> modifiedUrls = new LinkedHashSet<URL>(rrs.modified.keySet());
		Set<URL> addedUrls = new LinkedHashSet<URL>(rrs.added.keySet());
		for (URL url : removedUrls) {
			logger.info("remove jdbcModels in [" + url + "]");
			this.cacheUnits.remove(url);
			// The registry is listed again for each URL. Definitions with no resource stamp were
			// not loaded through parse and are never deregistered here.
			Collection<NamedObjectDefinition> definitions = this.list();
			for (NamedObjectDefinition definition : definitions) {
				Resource resource = definition.getResource();
				if(resource!=null){
					try {
						URL defUrl = resource.getURL();
						if(url.equals(defUrl)){
							this.deregister(definition);
						}
					} catch (IOException e) {
						logger.error("", e);
					}
				}
			}
		}
		
		for (URL url : modifiedUrls) {
			logger.info("tmp-remove jdbcModels in [" + url + "]");
			this.cacheUnits.remove(url);
			Collection<NamedObjectDefinition> definitions = this.list();
			for (NamedObjectDefinition definition : definitions) {
				Resource resource = definition.getResource();
				if(resource!=null){
					try {
						URL defUrl = resource.getURL();
						if(url.equals(defUrl)){
							this.deregister(definition);
						}
					} catch (IOException e) {
						logger.error("", e);
					}
				}
			}
		}
		
		for (URL url : modifiedUrls) {
			logger.info("re-add jdbcModels from [" + url + "]");
			Resource resource = rrs.modified.get(url);
			// The unit is created before parsing, so the timestamp stored is the one read just
			// before the file's contents.
			ResourceCacheUit unit = ResourceCacheUit.create(resource);
			Collection<NamedObjectDefinition> definitions = this.parse(resource);
			for (NamedObjectDefinition d: definitions) {
				this.register(d);
			}
			this.cacheUnits.put(url, unit);
		}

		for (URL url : addedUrls) {
			logger.info("add jdbcModels from [" + url + "]");
			Resource resource = rrs.added.get(url);
			ResourceCacheUit unit = ResourceCacheUit.create(resource);
			Collection<NamedObjectDefinition> definitions = this.parse(resource);
			for (NamedObjectDefinition d: definitions) {
				this.register(d);
			}
			this.cacheUnits.put(url, unit);
		}
	}

	/**
	 * Example: if cacheUnits holds a and b, and the current list holds b with a new timestamp plus
	 * c, the result has a in removed, b in modified and c in added. Removed entries map to null
	 * because only their keys are used.
	 */
	protected RefreshResourceSet compare(Resource[] currentResources){
		Map<URL, Resource> currentRSMap = new LinkedHashMap<URL, Resource>();
		for (Resource resource : currentResources) {
			try {
				URL url = resource.getURL();
				currentRSMap.put(url, resource);
			} catch (IOException e) {
				logger.error("", e);
			}
		}
		
		RefreshResourceSet rs = new RefreshResourceSet();
		
		Set<URL> lastUrls = new LinkedHashSet<URL>(this.cacheUnits.keySet());
		for (URL lastUrl : lastUrls) {
			// Taking matched URLs out of the current map leaves only the new ones, which become
			// the added set.
			Resource currentResource = currentRSMap.remove(lastUrl);
			if(currentResource==null){
				rs.removed.put(lastUrl, currentResource);
			}else{
				try{
					long currentTT = currentResource.getTimestamp();
					long lastTT = this.cacheUnits.get(lastUrl).timestamp;
					// Any change of timestamp counts as modified, not only a newer one.
					if(currentTT!=lastTT){
						rs.modified.put(lastUrl, currentResource);
					}
				} catch (IOException e) {
					logger.error("", e);
				}
			}
		}
		rs.added.putAll(currentRSMap);
		
		return rs;
	}
	
	/**
	 * The thread is a daemon, so it does not keep the JVM alive. An interrupt during sleep ends
	 * the loop. A RuntimeException from a refresh is logged and polling continues.
	 */
	class RefreshThread extends Thread{
		public RefreshThread(){
			this.setDaemon(true);
		}
		
		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(minRefreshIntervalSeconds*1000);
				} catch (InterruptedException e) {
					break;
				}
				try {
					doRefresh();
				} catch (RuntimeException e) {
					logger.error("", e);
				}
			}
		}
	}
	
	static class ResourceCacheUit{
		Resource resource;
		long timestamp;//毫秒
		
		/**
		 * If the timestamp can't be read, the current time is stored instead. The next compare
		 * then sees a different value and reloads the resource once its real timestamp can be
		 * read.
		 */
		static ResourceCacheUit create(Resource resource){
			ResourceCacheUit u = new ResourceCacheUit();
			u.resource = resource;
			try {
				u.timestamp = resource.getTimestamp();
			} catch (IOException e) {
				logger.error("ResourceCacheUit.timestamp <= System.currentTimeMillis()", e);
				u.timestamp = System.currentTimeMillis();
			}
			return u;
		}
	}

	static class RefreshResourceSet{
		Map<URL, Resource> added = new LinkedHashMap<URL, Resource>();
		Map<URL, Resource> removed = new LinkedHashMap<URL, Resource>();
		Map<URL, Resource> modified = new LinkedHashMap<URL, Resource>();
	}
}
