package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

//region class OperationViewHolder - Специальный класс который хранит объекты, которые отображаю каждую операцию в списке
// в параметрах объекта. Это позволяет не обращаться каждый раз по новой к ресурсам, что увеличивает скорость работы списка
class OperationViewHolder {
    TextView day;
    TextView month;
    TextView year;
    /**
     * Only header rows fill name; operation rows fill every other field and leave name null.
     */
    TextView name;
    LinearLayout typeIndicator;
    TextView sourceField;
    TextView destinationField;
    TextView totalField;
    TextView commentField;
}
//endregion
