package www.audatex.audatexmas.bean;

/**
 * ClassName:States
 * Description:States 状态
 *               DRAFT “草稿” PENDING “待处理” PROCESSING “处理中”
 */
public enum States {
   //草稿
   DRAFT,
   //待处理
   PENDING,
   //处理中
   PROCESSING
}
