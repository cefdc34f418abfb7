/*
 * Reads one rating answer through data and then my_comment. Either level is null when the answer
 * leaves it out, so check both before reading rank or content.
 */
package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getEvaluate: the rating the user gave for an order.
 */
public class EvaluatefinishBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public MyCommentBean my_comment;

        public MyCommentBean getMy_comment() {
            return my_comment;
        }

        public static class MyCommentBean {

            /**
             * A missing rank reads as 0.
             */
            public int rank;
            public String content;

            public int getRank() {
                return rank;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
