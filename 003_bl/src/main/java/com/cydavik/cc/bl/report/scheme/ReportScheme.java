/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.cydavik.cc.bl.report.scheme;

public interface ReportScheme {
}
