/*
 * Builds the node strategy named by the strategy.class setting through reflection, stores it in
 * the context, and initialises it from the database. On failure it falls back to the standalone
 * strategy.
 */
package com.cydavik.cc.bl.clustering.strategy;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.strategy.impl.StandaloneNodeStrategy;

import java.lang.reflect.Constructor;

/**
 * Manages node strategies paying attention to node's mode and
 * cluster state data.
 *
 *
 */
public class NodeStrategyManager
{
	private static final int MAX_RETRY = 3;
	
	private static int retryCount = 0;

	public static void loadStrategyFromDB(ClusterContext ctx)
	{
		// Starting from 0, four failed attempts raise retryCount to 4, so the fifth call resets it
		// and leaves the context with no strategy.
		if(retryCount>MAX_RETRY)
		{
			retryCount = 0;
			ctx.setStrategy(null);
			return;
		}

		try
		{
			String className = ctx.getDbAccess().getConfigValue("strategy.class");
			Class classObj = Class.forName(className);
			// The class needs a public constructor that takes a ClusterContext; otherwise this
			// throws and the fallback runs.
			Constructor constructor = classObj.getConstructor(ClusterContext.class);
			NodeStrategy nodeStrategy = (NodeStrategy)constructor.newInstance(ctx);
			ctx.setStrategy(nodeStrategy);
			nodeStrategy.initFromDB();
			retryCount = 0;
		}
		catch(Exception catched)
		{
			ctx.getLogger().warn(catched);
			retryCount++;
			// Rewrites the setting so that the recursive retry loads StandaloneNodeStrategy
			// instead of the failing class.
			ctx.getDbAccess().setConfigValue("strategy.class", StandaloneNodeStrategy.class.getName());
			loadStrategyFromDB(ctx);
		}
	}
}
