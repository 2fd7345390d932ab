/*
 * A ticket model that can also request one ticket's exchange code by its id.
 */
package com.soltarix.mktv.usercentre.backpack.model.inter;

public interface IUnUsedModel extends IBaseUserModel {
    void requestExtendCode(int id);
}
