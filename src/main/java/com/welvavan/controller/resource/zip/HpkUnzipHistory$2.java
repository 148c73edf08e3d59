package com.welvavan.controller.resource.zip;

import android.annotation.TargetApi;
import android.support.v4.util.LruCache;

import com.welvavan.resource.HpkUnzipHistory;

class HpkUnzipHistory$2
  extends LruCache<String, HpkUnzipRecord>
{
  HpkUnzipHistory$2(HpkUnzipHistory paramHpkUnzipHistory, int paramInt)
  {
    // The capacity is in sizeOf units, so this is a byte budget of JSON text, not an entry count.
    super(paramInt);
  }
  
  // An entry's size is the byte length of its JSON form; a missing record counts as 1.
  @TargetApi(12)
  protected int measureSize(String paramString, HpkUnzipRecord paramHpkUnzipRecord)
  {
    if (paramHpkUnzipRecord == null) {
      return 1;
    }
    return com.welvavan.framework.base.json.JsonHelper.toJson(paramHpkUnzipRecord).getBytes().length;
  }
  
  protected void onEntryEvicted(boolean paramBoolean, String paramString, HpkUnzipRecord paramHpkUnzipRecord1, HpkUnzipRecord paramHpkUnzipRecord2) {}
  
  @Override
  protected void entryRemoved(boolean paramBoolean, String paramString, HpkUnzipRecord paramHpkUnzipRecord1, HpkUnzipRecord paramHpkUnzipRecord2)
  {
    // This also fires on explicit removal or replacement; the flag is true only for space
    // evictions.
    onEntryEvicted(paramBoolean, paramString, paramHpkUnzipRecord1, paramHpkUnzipRecord2);
  }
  
  @Override
  protected int sizeOf(String paramString, HpkUnzipRecord paramHpkUnzipRecord)
  {
    // Size is re-measured on removal, so a cached record must keep its JSON length unchanged.
    return measureSize(paramString, paramHpkUnzipRecord);
  }
}
