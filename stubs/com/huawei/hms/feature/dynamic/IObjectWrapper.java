// Stand-in for the Huawei HMS dynamic-module IObjectWrapper (not served): an object handed across
// the module boundary.
package com.huawei.hms.feature.dynamic;

public interface IObjectWrapper {
}
