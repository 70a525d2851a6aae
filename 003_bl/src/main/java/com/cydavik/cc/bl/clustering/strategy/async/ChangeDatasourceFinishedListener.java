/*
 * Callback for the end of a datasource switch; the exception argument is null on success.
 */
package com.cydavik.cc.bl.clustering.strategy.async;

import com.cydavik.cc.bl.datasources.configurators.ClusterDatasourceConfigurator;

public interface ChangeDatasourceFinishedListener {
    boolean changeFinished(ClusterDatasourceConfigurator config, Thread initiator, Exception e);
}
