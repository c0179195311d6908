package com.tool.ui;

import java.io.Serializable;

/**
 * 可缓存的数据(BaseCacheFragment以序列化保存)
 */
public interface CacheFace extends Serializable {
}
