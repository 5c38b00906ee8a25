/*
 * Holds the saved state of an owner's suspended sendMessage call between resumptions. On resume,
 * invokeSuspend stores the incoming result, sets the high bit of label, and calls sendMessage
 * again with null arguments and this object as the continuation.
 */
package app.geo;

import app.wearable.detail.WearableClient;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BoundsContinuation extends ContinuationImpl
{

  public Object savedBounds;
  public Object savedList;
  public Object savedLatLng;
  public Object savedState;
  public WearableClient shape;
  public Serializable payload;
  public int label;
  public Object result;

  public final PhoneMessenger owner;

  public BoundsContinuation(PhoneMessenger messengerIn, Continuation t)
  {
    super(t);
    owner = messengerIn;
  }



  @Override
  public final Object invokeSuspend(Object obj)
  {
    result = obj;
    label = label | 0x80000000;
    return (owner.sendMessage(null, null, null, null, this));
  }
}
