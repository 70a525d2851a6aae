// Stand-in for SecureSocketFactory of JBoss's Axis fork (org.jboss.axis), which no registry serves: the served Apache Axis 1.4 interface under the fork's name.
package org.jboss.axis.components.net;

public interface SecureSocketFactory extends org.apache.axis.components.net.SecureSocketFactory {
}
